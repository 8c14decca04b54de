/*
 * Request body carrying a mobile number and password for password login.
 */
package com.welmetec.zspeed.network

data class LoginReq(val mobile: String, val password: String)
