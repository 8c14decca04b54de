/*
 * Data holder for a coin order request, where hasRenew is a string and not a boolean.
 */
package com.welmetec.zspeed.network

data class AppPayCoinOrderReq(
    val comboId: Long,
    val num: Long,
    val channel: String,
    val qr: Boolean,
    val hasRenew: String
)
