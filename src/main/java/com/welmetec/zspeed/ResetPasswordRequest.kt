/*
 * Invoking it passes the stored phone, new password and verification code to the user repository's
 * reset call and returns that result.
 */
package com.welmetec.zspeed

import com.welmetec.zspeed.network.ApiResult
import com.welmetec.zspeed.vm.UserViewModel

class ResetPasswordRequest(
    private val userVM: UserViewModel,
    private val phone:String,
    private val newPwd:String,
    private val code:String,
) {
    suspend operator fun invoke(): ApiResult<Boolean> {
        return userVM.userRepo.reset(phone, newPwd, code)


    }
}
