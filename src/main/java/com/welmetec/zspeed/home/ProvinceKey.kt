/*
 * Lazy-list key for an index: the key function applied to that province.
 */
package com.welmetec.zspeed.home

internal class ProvinceKey(
    private val key: (ProvinceServers) -> Any,
    private val items: List<ProvinceServers>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
