/*
 * Renders the line-selection destination from the servers in the shared line state. Tapping a
 * server makes it current, returns to home and connects to it.
 */
package com.welmetec.zspeed

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.welmetec.zspeed.data.LineState
import com.welmetec.zspeed.home.LineScreen
import com.welmetec.zspeed.home.ServerItem
import com.welmetec.zspeed.vm.LineViewModel

class AppRootLineEntry(
    private val lineVM: LineViewModel,
    private val nav: NavHostController,
    private val key: State<String>,
    private val lineState: State<LineState>,
    private val deviceId: MutableState<String>
) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        // On a tap the order is setCurrent, then pop to home, then connect. The connect key is
        // deviceId plus key, as on the home screen, and the node name comes from the tapped card
        // rather than lineState. Back only pops to home and leaves the line unchanged.
        LineScreen(
            provinces = lineState.value.servers,
            onServerClick = { card ->
                lineVM.setCurrent(ServerItem(card.nodeName, card.status))
                // 选择后返回首页，并尝试用新线路连接
                nav.safePopBackStack(Route.Home.route)
                lineVM.connect(macName = deviceId.value + key.value, nodeName = card.nodeName)
            },
            onBack = { nav.safePopBackStack(Route.Home.route) }
        )
    }
}
