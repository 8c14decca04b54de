/*
 * Holds a read-only snapshot of server-line selection: province server lists, the chosen server,
 * connection flags, a message and usingOnline.
 */
package com.welmetec.zspeed.data

import com.welmetec.zspeed.home.ProvinceServers
import com.welmetec.zspeed.home.ServerItem

data class LineState(
    val servers: List<ProvinceServers> = emptyList(),
    val current: ServerItem? = null,
    val isConnecting: Boolean = false,
    val isConnected: Boolean = false,
    val message: String? = null,
    val usingOnline: Int = 1,
)
