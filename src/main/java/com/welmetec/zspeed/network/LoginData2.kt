/*
 * Login result in which every field is nullable; it adds code and mobile2.
 */
package com.welmetec.zspeed.network

data class LoginData2(
    val id: Long?,
    val code: String?,
    val token: String?,
    val mobile: String?,
    val mobile2: String?,
    val certStatus: Int?,
    val coin: Long?,
    val online: Int?,
    val endTime: Long?
)
