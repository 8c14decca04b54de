/*
 * Wraps a server click as a no-argument callback that hands this server to onServerClick.
 */
package com.welmetec.zspeed.home

internal class ServerClickAction(
    private val onServerClick: (ServerItem) -> Unit,
    private val server: ServerItem
) : () -> Unit {
    override fun invoke() {
        onServerClick(server)
    }
}
