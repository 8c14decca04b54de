/*
 * Handles a click on a server by launching a history write for its node name in scope, then
 * calling onServerClick at once without waiting for that write to finish.
 */
package com.welmetec.zspeed.home

import android.content.Context
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class ServerHistoryClickAction(
    private val scope: CoroutineScope,
    private val onServerClick: (ServerItem) -> Unit,
    private val server: ServerItem,
    private val context: Context
) : () -> Unit {
    override fun invoke() {
        scope.launch { addServerHistory(context, server) }
        onServerClick(server)
    }
}
