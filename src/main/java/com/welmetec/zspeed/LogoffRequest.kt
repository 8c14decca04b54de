/*
 * Asks the user repository to log off and returns its ApiResult unchanged.
 */
package com.welmetec.zspeed

import com.welmetec.zspeed.network.ApiResult
import com.welmetec.zspeed.vm.UserViewModel

suspend fun logoffRequest(userVM: UserViewModel): ApiResult<Boolean>
{
     return userVM.userRepo.logoff()

}
