/*
 * Raw response envelope with a status code, an optional payload and an optional message.
 */
package com.welmetec.zspeed.network

data class ApiResp<T>(
    val code: Int,
    val data: T?,
    val msg: String?
)
