/*
 * Passes the verification result's token, operator token and operator to the repository's one-tap
 * login and returns its result.
 */
package com.welmetec.zspeed

import cn.fly.verify.datatype.VerifyResult
import com.welmetec.zspeed.network.ApiResult
import com.welmetec.zspeed.network.LoginData2
import com.welmetec.zspeed.vm.UserViewModel

internal suspend fun oneTapLoginRequest(
    userVM: UserViewModel,
    vr: VerifyResult
): ApiResult<LoginData2> = userVM.userRepo.oneTapLogin(vr.token, vr.opToken, vr.operator)
