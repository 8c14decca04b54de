/*
 * Lazy-list key for an index: the key function applied to that server.
 */
package com.welmetec.zspeed.home

internal class ServerKey(
    private val key: (ServerItem) -> Any,
    private val items: List<ServerItem>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
