/*
 * Flips the favorite status stored for the server's node name through LineStorage.
 */
package com.welmetec.zspeed.home

import android.content.Context
import com.welmetec.zspeed.util.LineStorage

internal suspend fun toggleServerFavorite(context: Context, server: ServerItem) {
    LineStorage.toggleFavorite(context, server.nodeName)
}
