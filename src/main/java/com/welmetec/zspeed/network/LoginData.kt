/*
 * Login result with non-null fields such as user id, token and coin balance.
 */
package com.welmetec.zspeed.network

data class LoginData(
    val id: Long,
    val token: String,
    val mobile: String,
    val certStatus: Int,
    val coin: Long,
    val online: Int,
    val endTime: Long
)
