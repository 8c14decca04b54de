/*
 * Forwards an update check for a channel and version code to UpdateApi, returning the call wrapped
 * by safeApiCall.
 */
package com.welmetec.zspeed.data

import com.welmetec.zspeed.network.ApiResult
import com.welmetec.zspeed.network.UpdateApi
import com.welmetec.zspeed.network.UpdateInfo
import com.welmetec.zspeed.network.safeApiCall

class UpdateRepository(private val api: UpdateApi) {
    suspend fun checkUpdate(channel: String, vc: Int): ApiResult<UpdateInfo> =
        safeApiCall { api.check(channel, vc) }
}
