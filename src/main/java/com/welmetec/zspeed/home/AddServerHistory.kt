/*
 * Records the server's node name in the stored history through LineStorage.
 */
package com.welmetec.zspeed.home

import android.content.Context
import com.welmetec.zspeed.util.LineStorage

internal suspend fun addServerHistory(context: Context, server: ServerItem) {
    LineStorage.addHistory(context, server.nodeName)
}
