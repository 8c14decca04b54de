/*
 * Starts and stops the VPN service and reports whether it is running. connectVpn first asks the
 * system for VPN consent. If consent is still needed it only launches the consent request.
 * Otherwise it starts MyVpnService with the server details as intent extras. disconnectVpn works
 * only when isVpnRunning finds the service among running services. It then stops the service and
 * clears the shared static fields on MyVpnService (tunProcess, tunFd, core).
 */
package com.welmetec.zspeed.util

import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.net.VpnService
import android.util.Log
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.ActivityResult
import com.welmetec.zspeed.vpn.MyVpnService

/**
 * VPN 工具类
 */
fun connectVpn(
    context: Context,
    host: String,
    port: Int,
    user: String? = null,
    pass: String? = null,
    launcher: ManagedActivityResultLauncher<Intent, ActivityResult>? = null
) {
    // 检查系统 VPN 授权
    val prepareIntent = VpnService.prepare(context)
    // Without consent the service is not started: consent is asked for when there is a launcher,
    // and this is called again once it is granted.
    if (prepareIntent != null) {
        // With a null launcher nothing is shown and the call returns without starting anything.
        launcher?.launch(prepareIntent)
        return
    }

    // 启动 VPN 服务
    val vpnIntent = Intent(context, MyVpnService::class.java).apply {
        putExtra("host", host)
        putExtra("port", port)
        // Credentials are added only when non-null, so the service sees the key missing rather
        // than a null value.
        if (user != null) putExtra("user", user)
        if (pass != null) putExtra("pass", pass)
    }
    context.startService(vpnIntent)
}

fun disconnectVpn(context: Context) {
    // If the service is not listed as running, the static process, descriptor and core are left
    // untouched.
    if (!isVpnRunning(context)) {
        Log.i("VPN", "VPN is not running, no need to disconnect")
        return
    }

    // The tun2socks and core cleanups each have their own try, so a failure in the first does not
    // skip the second.
    try {
        Log.i("VPN", "Disconnecting VPN...")

        // 停止 VPN 服务
        context.stopService(Intent(context, MyVpnService::class.java))

        // 销毁 tun2socks 进程
        try {
            MyVpnService.tunProcess?.destroy()
            MyVpnService.tunProcess = null
            MyVpnService.tunFd?.close()
        } catch (e: Exception) {
            Log.w("VPN", "Failed to destroy tun2socks process", e)
        }

        // 停止 v2ray 核心
        try {
            MyVpnService.core?.stopLoop()
            MyVpnService.core = null
        } catch (e: Exception) {
            Log.w("VPN", "Failed to stop v2ray core", e)
        }

        Log.i("VPN", "VPN disconnected successfully")
    } catch (e: Exception) {
        Log.e("VPN", "Error while disconnecting VPN", e)
    }
}


fun isVpnRunning(context: Context): Boolean {
    val am = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
    // Int.MAX_VALUE puts no limit on the list; a match is by fully qualified class name.
    return am.getRunningServices(Int.MAX_VALUE)
        .any { it.service.className == MyVpnService::class.java.name }
}
