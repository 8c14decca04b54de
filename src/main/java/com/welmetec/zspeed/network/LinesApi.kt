/*
 * Declares Retrofit suspend endpoints that list nodes grouped as ProvinceServers, fetch one node's
 * account data and send heartbeats, with each result wrapped in ApiResp.
 */
package com.welmetec.zspeed.network

import com.welmetec.zspeed.home.ProvinceServers
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST

interface LinesApi {
    @GET("user/node/list")
    suspend fun getLines(): ApiResp<List<ProvinceServers>>

    @POST("user/node/getNode")
    suspend fun getNode(@Body body: NodeReq): ApiResp<NodeAccountData>

    @POST("user/node/verifyApp-v2")
    suspend fun sendHeartbeat(@Body body: HeartbeatReq): ApiResp<HeartbeatData>

}
