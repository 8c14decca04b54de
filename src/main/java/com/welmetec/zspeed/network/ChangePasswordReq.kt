/*
 * Body for AuthApi.changePwd, pairing the current password with the new one.
 */
package com.welmetec.zspeed.network

data class ChangePasswordReq(
    val oldPassword: String,
    val password: String
)
