/*
 * Body for LinesApi.sendHeartbeat, carrying nothing but the macName string.
 */
package com.welmetec.zspeed.network

data class HeartbeatReq(
    val macName: String
)
