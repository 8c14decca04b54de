/*
 * Registration payload: mobile, password and code, plus a one-tap flag and a channel string.
 */
package com.welmetec.zspeed.network

data class RegisterReq(
    val mobile: String,
    val password: String,
    val code: String,
    val oneTapRegister: Boolean,
    val channel: String
)
