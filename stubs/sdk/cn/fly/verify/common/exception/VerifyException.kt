// Stand-in for the FlyVerify SDK's error type, which no registry serves.
package cn.fly.verify.common.exception

class VerifyException(val code: Int, message: String) : Exception(message)
