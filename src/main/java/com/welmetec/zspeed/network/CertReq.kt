/*
 * Request body shared by cert and certInApp, with all three fields non-null strings.
 */
package com.welmetec.zspeed.network

data class CertReq(
    val certName: String,
    val certNo: String,
    val bizCode: String,
)
