// Stand-in for the FlyVerify SDK's verify result, which no registry serves.
package cn.fly.verify.datatype

class VerifyResult(val token: String, val opToken: String, val operator: String)
