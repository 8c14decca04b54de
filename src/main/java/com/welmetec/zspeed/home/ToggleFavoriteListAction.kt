/*
 * Callable used as a row's info action. It runs toggleServerFavoriteList for its server in a
 * coroutine started in the given scope.
 */
package com.welmetec.zspeed.home

import android.content.Context
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class ToggleFavoriteListAction(
    private val scope: CoroutineScope,
    private val context: Context,
    private val server: ServerItem,
) : () -> Unit {
    /**
     * Returns without waiting for the toggle, and each call launches a separate coroutine.
     */
    override fun invoke() {
        scope.launch { toggleServerFavoriteList(context, server) }
    }
}
