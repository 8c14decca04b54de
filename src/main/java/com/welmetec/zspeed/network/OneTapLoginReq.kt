/*
 * Request body for one-tap login with token, opToken and operator strings.
 */
package com.welmetec.zspeed.network

data class OneTapLoginReq(val token: String, val opToken: String, val operator: String)
