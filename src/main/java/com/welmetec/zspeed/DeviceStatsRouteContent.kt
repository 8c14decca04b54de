/*
 * Shows the online device stats for the current user, with a back action that pops to the Profile
 * route. With no user, the online value passed to orZero() is null, and usingOnline comes from the
 * line state. Both values are read from State objects, so the card recomposes when either one
 * changes.
 */
package com.welmetec.zspeed

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.welmetec.zspeed.data.LineState
import com.welmetec.zspeed.data.User
import com.welmetec.zspeed.profile.DeviceStatsCard

@Composable
fun AnimatedContentScope.DeviceStatsRouteContent(
    nav: NavHostController,
    userState: State<User?>,
    lineState: State<LineState>,
    entry: NavBackStackEntry,
) {
    val currentUser = userState.value
    val onlineData = currentUser?.online.orZero()
    val usingOnline = lineState.value.usingOnline
    val popProfile: () -> Unit = remember(nav) {
        { nav.safePopBackStack(Route.Profile.route) }
    }

    DeviceStatsCard(onlineData, usingOnline, popProfile)
}
