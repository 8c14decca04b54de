/*
 * Immutable order entry with an id, text body, creation time and integer status.
 */
package com.welmetec.zspeed.network

data class OrderRecord(
    val id: String,
    val body: String,
    val createTime: Long,
    val status: Int
)
