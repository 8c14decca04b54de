/*
 * Payload of three required strings: mobile, password and code.
 */
package com.welmetec.zspeed.network

data class RestPasswordReq(val mobile: String, val password: String, val code: String)
