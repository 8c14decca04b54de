/*
 * Payload of LinesApi.sendHeartbeat, giving a validity flag and the count of connections in use.
 */
package com.welmetec.zspeed.network

data class HeartbeatData(
    val valid: Boolean,         // 是否有效
    val usingOnline: Int        // 已连接数
)
