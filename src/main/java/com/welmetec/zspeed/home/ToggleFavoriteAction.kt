/*
 * Toggles a server's favorite status as a no-argument callback, launching the storage update in
 * scope without waiting for it.
 */
package com.welmetec.zspeed.home

import android.content.Context
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class ToggleFavoriteAction(
    private val scope: CoroutineScope,
    private val context: Context,
    private val server: ServerItem
) : () -> Unit {
    override fun invoke() {
        scope.launch { toggleServerFavorite(context, server) }
    }
}
