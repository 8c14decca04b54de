/*
 * Request body pairing a mobile number with an SMS code for login.
 */
package com.welmetec.zspeed.network

data class LoginSMSReq(val mobile: String, val code: String)
