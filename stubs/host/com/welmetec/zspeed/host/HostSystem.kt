// Stand-in for the parts of the Android system that Robolectric leaves to the host: it starts and
// stops the services the app asks for (as the system would), lists them as running, and points
// the app's native library dir at the tun2socks stand-in. Used by the start and by the tests.
package com.welmetec.zspeed.host

import android.app.ActivityManager
import android.content.ComponentName
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import com.welmetec.zspeed.vpn.MyVpnService
import java.io.File
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController

object HostSystem {
    var vpn: ServiceController<MyVpnService>? = null

    /** The repo's stubs/tun2socks, found from the module dir or the repo root. */
    val tun2socksDir: File = listOf("stubs/tun2socks", "../stubs/tun2socks").map { File(it).absoluteFile }
        .first { File(it, "libtun2socks.so").exists() }

    /** Carries out the service starts and stops the app has asked for since the last call. */
    fun runServices() {
        val app = RuntimeEnvironment.getApplication()
        val shadowApp = shadowOf(app)
        while (true) {
            val intent = shadowApp.nextStoppedService ?: break
            if (intent.component?.className == MyVpnService::class.java.name) setVpn(null)
        }
        while (true) {
            val intent = shadowApp.nextStartedService ?: break
            if (intent.component?.className != MyVpnService::class.java.name) continue
            app.applicationInfo.nativeLibraryDir = tun2socksDir.path
            vpn?.get()?.onStartCommand(intent, 0, 2) ?: setVpn(
                Robolectric.buildService(MyVpnService::class.java, intent).create().startCommand(0, 1)
            )
        }
    }

    private fun setVpn(controller: ServiceController<MyVpnService>?) {
        vpn?.destroy()
        vpn = controller
        val am = RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        shadowOf(am).setServices(listOfNotNull(controller?.let {
            ActivityManager.RunningServiceInfo().apply {
                service = ComponentName(RuntimeEnvironment.getApplication(), MyVpnService::class.java)
            }
        }))
    }

    /** Every window's root view, the activity's first and dialogs after it. */
    fun rootViews(): List<View> {
        val global = Class.forName("android.view.WindowManagerGlobal")
        val instance = global.getMethod("getInstance").invoke(null)
        @Suppress("UNCHECKED_CAST")
        return (global.getDeclaredField("mViews").apply { isAccessible = true }.get(instance) as List<View>).toList()
    }

    /** Draws the windows as a screen shows them: dialogs centred over a dimmed activity. */
    fun screenshot(file: File) {
        val views = rootViews().filter { it.width > 0 && it.height > 0 }
        val main = views.first()
        val bitmap = Bitmap.createBitmap(main.width, main.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        main.draw(canvas)
        for (v in views.drop(1)) {
            canvas.drawColor(0x99000000.toInt())
            canvas.save()
            canvas.translate((main.width - v.width) / 2f, (main.height - v.height) / 2f)
            v.draw(canvas)
            canvas.restore()
        }
        file.parentFile.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
