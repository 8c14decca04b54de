/*
 * Renders the bottom navigation bar by matching the current route to a tab index, then turning a
 * tapped index back into a route that is opened as a single top destination.
 */
package com.welmetec.zspeed

import androidx.compose.runtime.Composable
import androidx.navigation.NavDestination
import androidx.navigation.NavHostController

@Composable
fun BottomBarSlot(
    showBottom: Boolean,
    dest: NavDestination?,
    nav: NavHostController
) {
    if (!showBottom) return
    // Tabs are picked by route prefix, so Shop sub-routes still select 0, and a null or unmatched
    // destination falls back to Home (1).
    val index = when {
        dest?.route?.startsWith(Route.Shop.route) == true -> 0
        dest?.route?.startsWith(Route.Home.route) == true -> 1
        dest?.route?.startsWith(Route.Profile.route) == true -> 2
        else -> 1
    }
    NotchedHomeBar(selected = index, onSelect = { target ->
        nav.navigateSingleTopTo(
            route = when (target) {
                0 -> Route.Shop.route
                1 -> Route.Home.route
                2 -> Route.Profile.route
                else -> Route.Home.route
            }
        )
    })
}
