/*
 * Gives the content type for an index by applying the function to that province.
 */
package com.welmetec.zspeed.home

internal class RightContentType(
    private val contentType: (ProvinceServers) -> Any?,
    private val items: List<ProvinceServers>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
