/*
 * Lazy-list key for an index, computed from the province at that position.
 */
package com.welmetec.zspeed.home

internal class RightKey(private val key: (ProvinceServers) -> Any, private val items: List<ProvinceServers>) :
    (Int) -> Any? {
    override fun invoke(index: Int): Any? = key(items[index])
}
