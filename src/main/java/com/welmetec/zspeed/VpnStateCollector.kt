/*
 * Drives the VPN from a stream of on/off booleans. False stops the line view model and
 * disconnects. True starts it with a key built from the device's Android ID, connects using the
 * current node account and the permission launcher, and then records the node name in history.
 */
package com.welmetec.zspeed

import android.content.Context
import android.content.Intent
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.ActivityResult
import androidx.compose.runtime.State
import com.welmetec.zspeed.network.NodeAccountData
import com.welmetec.zspeed.util.ConsentPrefs
import com.welmetec.zspeed.util.LineStorage
import com.welmetec.zspeed.util.connectVpn
import com.welmetec.zspeed.util.disconnectVpn
import com.welmetec.zspeed.vm.LineViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch

class VpnStateCollector(
    private val lineVM: LineViewModel,
    private val context: Context,
    private val vpnPermissionLauncher: ManagedActivityResultLauncher<Intent, ActivityResult>,
    private val scope: CoroutineScope,
    private val keyState: State<String>,
    private val nodeAccountState: State<NodeAccountData>
) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        if (!value) {
            lineVM.stop()
            disconnectVpn(context)
            return
        }
        val androidId = ConsentPrefs.getAndroidId(context)
        // The start key is the Android ID followed by the current key state value, both read when
        // the value is emitted.
        lineVM.start(androidId + keyState.value)
        connectVpn(
            context,
            nodeAccountState.value.ip,
            nodeAccountState.value.port.toInt(),
            nodeAccountState.value.account,
            nodeAccountState.value.password,
            vpnPermissionLauncher
        )
        // History is written in its own coroutine, so emit returns without waiting for it, and the
        // node name is read when that coroutine runs rather than at emit time.
        scope.launch {
            LineStorage.addHistory(context, nodeAccountState.value.nodeName)
        }
    }
}
