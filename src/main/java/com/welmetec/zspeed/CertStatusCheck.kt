package com.welmetec.zspeed

import androidx.compose.runtime.MutableState
import com.welmetec.zspeed.network.ApiResult
import com.welmetec.zspeed.vm.UserViewModel

/**
 * 查询认证状态
 */
suspend fun certStatusCheck(userVM: UserViewModel, certifyId: MutableState<String?>): ApiResult<Boolean> =
    userVM.userRepo.certCheck(certifyId.value ?: "")
