/*
 * Retrofit GET with no parameters that suspends until the ProfileDto, wrapped in ApiResp, returns.
 */
package com.welmetec.zspeed.network

import retrofit2.http.GET

interface UserApi {
    @GET("member/user/get")
    suspend fun profile(): ApiResp<ProfileDto>
}
