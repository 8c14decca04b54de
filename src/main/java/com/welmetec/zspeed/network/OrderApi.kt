/*
 * Retrofit interface for coin orders and combos; each call suspends and returns its payload
 * wrapped in ApiResp.
 */
package com.welmetec.zspeed.network

import com.welmetec.zspeed.buy.VipPlan
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface OrderApi {
    @POST("pay/coin-order/createV2")
    suspend fun createCoinOrder(@Body body: AppPayCoinOrderReq): ApiResp<CreateOrderResponse>

    @GET("user/combo/list")
    suspend fun listCombo(): ApiResp<List<VipPlan>>

    /**
     * Page and pageSize are sent as query parameters.
     */
    @GET("pay/coin-order/page")
    suspend fun listOrders(
        @Query("page") page: Int,
        @Query("pageSize") pageSize: Int,
    ): ApiResp<OrderPage>
}
