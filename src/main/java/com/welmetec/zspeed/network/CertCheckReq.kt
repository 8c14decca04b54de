/*
 * Request body for certCheck and certCheckInApp, holding the certification id to query.
 */
package com.welmetec.zspeed.network

data class CertCheckReq(val certifyId: String)
