package com.welmetec.zspeed.network

/**
 * The order's WeChat pay parameters. Every field is nullable with a default, so partial JSON
 * still parses.
 */
data class WxPayMode(
    var appId: String? = "",
    var partnerId: String? = "",
    var prepayId: String? = "",
    var nonceStr: String? = "",
    var timeStamp: Long? = 0,
    var packageValue: String? = "",
    var sign: String? = "",
)
