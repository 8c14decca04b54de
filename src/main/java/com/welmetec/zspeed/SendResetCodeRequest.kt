package com.welmetec.zspeed

import com.welmetec.zspeed.network.ApiResult
import com.welmetec.zspeed.vm.UserViewModel

class SendResetCodeRequest(
    private val userVM: UserViewModel,
    private val phone:String,

) {
    suspend operator fun invoke(): ApiResult<Int> {

            val userRepo = userVM. userRepo
            val subPhone = phone.substring(0, 6)
            val sign = subPhone.md5()
            return userRepo.verifyAndSend(phone, sign, "user-sms-reset-password")

    }
}
