package com.welmetec.zspeed.util

/**
 * Alipay's synchronous pay result; a missing key reads as null.
 */
class PayResult(rawResult: Map<String, String>) {
    val resultStatus: String? = rawResult["resultStatus"]
    val result: String? = rawResult["result"]
    val memo: String? = rawResult["memo"]
}
