/*
 * Invoking it requests a password-reset SMS for the stored phone, signed with an md5 of its first
 * six characters.
 */
package com.welmetec.zspeed

import com.welmetec.zspeed.network.ApiResult
import com.welmetec.zspeed.vm.UserViewModel

class SendResetCodeRequest(
    private val userVM: UserViewModel,
    private val phone:String,

) {
    suspend operator fun invoke(): ApiResult<Int> {

            // substring throws if the phone has fewer than six characters.
            val sign = phone.substring(0, 6).md5()
            return userVM.userRepo.verifyAndSend(phone, sign, "user-sms-reset-password")

    }
}
