/*
 * Shows the order history screen from the orders state, with a back action that pops to the
 * Profile route. Reading orders.value during composition makes the list recompose when orderVM
 * publishes new records.
 */
package com.welmetec.zspeed

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.welmetec.zspeed.data.OrderViewModel
import com.welmetec.zspeed.network.OrderRecord
import com.welmetec.zspeed.profile.OrderHistoryScreen

@Composable
fun AnimatedContentScope.OrderHistoryRouteContent(
    orderVM: OrderViewModel,
    nav: NavHostController,
    orders: State<List<OrderRecord>>,
    entry: NavBackStackEntry,
) {
    // Because the effect is keyed on Unit, the load starts once when the route enters composition,
    // not on every recomposition.
    LaunchedEffect(Unit) { orderVM.loadOrders(1, 99) }
    val orderList = orders.value
    val popProfile: () -> Unit = remember(nav) {
        { nav.safePopBackStack(Route.Profile.route) }
    }

    OrderHistoryScreen(orderList, popProfile)
}
