/*
 * Gives the content type for an index from the server at that position.
 */
package com.welmetec.zspeed.home

internal class ServerContentType(
    private val contentType: (ServerItem) -> Any?,
    private val items: List<ServerItem>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
