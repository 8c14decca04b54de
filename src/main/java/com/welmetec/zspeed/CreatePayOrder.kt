/*
 * Creates a coin order from the chosen plan, device count and pay channel; the renew flag is
 * flipped to a string, so renew 0 sends "1" and renew 1 sends "0".
 */
package com.welmetec.zspeed

import com.welmetec.zspeed.buy.PayMethod
import com.welmetec.zspeed.buy.VipPlan
import com.welmetec.zspeed.data.OrderViewModel
import com.welmetec.zspeed.network.ApiResult
import com.welmetec.zspeed.network.CreateOrderResponse

suspend fun createPayOrder(
    orderVM: OrderViewModel,
    plan: VipPlan,
    deviceCount: Int,
    payMethod: PayMethod,
    qr: Boolean,
    renew: Int
): ApiResult<CreateOrderResponse> =
    orderVM.createCoinOrder(
        comboId = plan.id,
        num = deviceCount.toLong(),
        channel = payMethod.tag,
        qr = qr,
        hasRenew = ((renew + 1) % 2).toString()
    )
