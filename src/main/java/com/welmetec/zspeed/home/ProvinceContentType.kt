/*
 * Gives a lazy list the content type of the province at an index.
 */
package com.welmetec.zspeed.home

internal class ProvinceContentType(
    private val contentType: (ProvinceServers) -> Any?,
    private val items: List<ProvinceServers>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
