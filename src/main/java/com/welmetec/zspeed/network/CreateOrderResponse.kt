/*
 * Order creation result whose fields are all mutable and nullable, defaulting to empty strings or
 * null.
 */
package com.welmetec.zspeed.network

data class CreateOrderResponse(
    var orderId: String? = "",
    var createtime: String? = "",
    var alipay: String? = "",
    var result: String? = "",
    var wxpay: WxPayMode? = null,
)
