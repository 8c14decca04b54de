package com.welmetec.zspeed

import com.welmetec.zspeed.network.ApiResult
import com.welmetec.zspeed.vm.UserViewModel

/**
 * 查询认证状态
 */
suspend fun certStatusCheck(userVM: UserViewModel, certifyId: String?): ApiResult<Boolean> =
    userVM.userRepo.certCheck(certifyId ?: "")
