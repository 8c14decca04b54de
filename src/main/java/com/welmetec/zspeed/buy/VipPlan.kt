/*
 * Holds one VIP plan's package name, coin amount and numeric id, compared by value.
 */
package com.welmetec.zspeed.buy

data class VipPlan(
    val packageName: String,
    val coin: Int,
    val id: Long
)
