package com.welmetec.zspeed

import com.welmetec.zspeed.network.ApiResult
import com.welmetec.zspeed.network.CertData
import com.welmetec.zspeed.vm.UserViewModel

/**
 * 提交认证请求（网络请求）
 */
suspend fun certifyRequest(userVM: UserViewModel, certifyName: String, certifyNo: String): ApiResult<CertData> =
    userVM.userRepo.cert(certifyName, certifyNo)
