/*
 * Response of cert and certInApp, where img and certId may be null but face may not.
 */
package com.welmetec.zspeed.network

data class CertData(
    val img: String?,
    val certId: String?,
    val face: Boolean,
)
