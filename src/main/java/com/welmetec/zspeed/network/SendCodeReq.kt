/*
 * Code request payload; scene is "login" unless the caller passes another value.
 */
package com.welmetec.zspeed.network

data class SendCodeReq(
    val phone: String,
    val validate: String,
    val scene: String = "login"
)
