/*
 * Retrofit GET that sends the channel and current version code as the channel and vc query
 * parameters, then suspends until ApiResp wrapping UpdateInfo returns.
 */
package com.welmetec.zspeed.network

import retrofit2.http.GET
import retrofit2.http.Query

interface UpdateApi {

    @GET("member/update/check")
    suspend fun check(
        @Query("channel") channel: String,
        @Query("vc") currentVc: Int
    ): ApiResp<UpdateInfo>
}
