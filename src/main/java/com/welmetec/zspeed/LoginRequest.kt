/*
 * Forwards a login with account, password and login-mode flag to the user repository held by
 * userVM, returning its ApiResult unchanged.
 */
package com.welmetec.zspeed

import com.welmetec.zspeed.network.ApiResult
import com.welmetec.zspeed.network.LoginData
import com.welmetec.zspeed.vm.UserViewModel

internal suspend fun loginRequest(
    userVM: UserViewModel,
    account: String,
    pwd: String,
    isPasswordLogin: Boolean,
): ApiResult<LoginData> =
    userVM.userRepo.login(account, pwd, isPasswordLogin)
