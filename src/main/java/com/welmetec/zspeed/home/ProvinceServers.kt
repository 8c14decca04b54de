/*
 * Groups server items under an area name, one list per area.
 */
package com.welmetec.zspeed.home

data class ProvinceServers(val area: String, val son: List<ServerItem>)
