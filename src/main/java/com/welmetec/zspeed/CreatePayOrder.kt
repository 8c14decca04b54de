package com.welmetec.zspeed

import com.welmetec.zspeed.buy.PayMethod
import com.welmetec.zspeed.buy.VipPlan
import com.welmetec.zspeed.data.OrderViewModel
import com.welmetec.zspeed.network.ApiResult
import com.welmetec.zspeed.network.CreateOrderResponse
import kotlin.jvm.internal.Ref

/**
 * autoRenew inverts renew: 0 sends "1" and 1 sends "0".
 */
suspend fun createPayOrder(
    orderVM: OrderViewModel,
    plan: VipPlan,
    coinCount: Int,
    payFilterResult: PayMethod,
    isSelect: Ref.BooleanRef,
    renew: Int
): ApiResult<CreateOrderResponse> =
    orderVM.createCoinOrder(
        vipAuthorityid = plan.id,
        coinCount = coinCount.toLong(),
        payType = payFilterResult.tag,
        defaultAgree = isSelect.element,
        autoRenew = ((renew + 1) % 2).toString()
    )
