/*
 * After login, if the result reads "home_connect", clears that result from the current entry's
 * saved state and asks the line view model to connect.
 */
package com.welmetec.zspeed

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.navigation.NavHostController
import com.welmetec.zspeed.data.LineState
import com.welmetec.zspeed.vm.LineViewModel

internal fun connectAfterLogin(
    loginResult: State<String>?,
    nav: NavHostController,
    lineVM: LineViewModel,
    deviceId: MutableState<String>,
    key: State<String>,
    lineState: State<LineState>
) {
    if (loginResult?.value == "home_connect") {
        nav.currentBackStackEntry
            ?.savedStateHandle
            ?.set("login_result", "")
        // The device id and key are joined into one string, and a missing current node gives an
        // empty name.
        lineVM.connect(deviceId.value + key.value, lineState.value.current?.nodeName ?: "")
    }
}
