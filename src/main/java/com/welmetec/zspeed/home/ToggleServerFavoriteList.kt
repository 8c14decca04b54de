/*
 * Flips the stored favorite for the server's node name, with the same LineStorage call as
 * toggleServerFavorite.
 */
package com.welmetec.zspeed.home

import android.content.Context
import com.welmetec.zspeed.util.LineStorage

internal suspend fun toggleServerFavoriteList(
    context: Context,
    server: ServerItem
) {
    LineStorage.toggleFavorite(context, server.nodeName)
}
