/*
 * Renders a city header row labelled with the city name and its server count, so three servers
 * give "name(3)", and flips that city's expanded flag kept under cKey in the shared expandedCities
 * map.
 */
package com.welmetec.zspeed.home

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateMap

private class CityHeaderItem(
    private val cityName: String,
    private val servers: List<ServerItem>,
    private val expandedCities: SnapshotStateMap<String, Boolean>,
    private val cKey: String
) {
    @Composable
    operator fun invoke(item: LazyItemScope) {
        val cityLabel = "$cityName(${servers.size})"
        // A key that is missing reads as collapsed, so a city starts closed until tapped.
        val expanded = (expandedCities[cKey] == true)

        CityHeaderRow(
            name = cityLabel,
            expanded = expanded,
            onClick = remember(cKey) { { expandedCities[cKey] = !(expandedCities[cKey] ?: false) } }
        )
    }
}
