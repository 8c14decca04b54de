/*
 * Lists the two payment methods, each paired with a fixed string tag.
 */
package com.welmetec.zspeed.buy

enum class PayMethod(val tag:String) {
    ALIPAY("alipay"),
    WECHAT("wxpay")
}
