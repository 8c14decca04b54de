// Stand-in for the parts of the Android system that Robolectric leaves to the host, and for a
// person's eyes and fingers: it starts and stops the services the app asks for (as the system
// would), lists them as running, answers the VPN consent dialog as the person chooses and points
// the app's native library dir at the tun2socks stand-in; it reads the texts on screen, taps them
// and types into fields as real touches and text input, and draws the screen. Used by the start
// and by the tests.
package com.welmetec.zspeed.host

import android.app.Activity
import android.app.ActivityManager
import android.content.ComponentName
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.VpnService
import android.os.Looper
import android.os.SystemClock
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextLayoutResult
import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry
import androidx.test.runner.lifecycle.Stage
import java.time.Duration
import com.welmetec.zspeed.vpn.MyVpnService
import java.io.File
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadows.ShadowVpnService

object HostSystem {
    var vpn: ServiceController<MyVpnService>? = null

    /** Waits for the UI to be idle; the compose test rule's waitForIdle where one runs the UI. */
    var idle: () -> Unit = {}

    /** The repo's stubs/tun2socks, found from the module dir or the repo root. */
    val tun2socksDir: File = listOf("stubs/tun2socks", "../stubs/tun2socks").map { File(it).absoluteFile }
        .first { File(it, "libtun2socks.so").exists() }

    /** Whether the person agrees in the system's VPN consent dialog; agreeing is remembered, as the system does. */
    var vpnConsent = true

    /** Answers the VPN consent dialog (VpnService.prepare's intent) the app has opened, if any. */
    private fun answerVpnConsent() {
        val activity = ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(Stage.RESUMED).firstOrNull() ?: return
        val asked = shadowOf(activity).peekNextStartedActivityForResult()?.takeIf { it.intent === VpnService.prepare(activity) } ?: return
        shadowOf(activity).nextStartedActivityForResult
        if (vpnConsent) ShadowVpnService.setPrepareResult(null)
        shadowOf(activity).receiveResult(asked.intent, if (vpnConsent) Activity.RESULT_OK else Activity.RESULT_CANCELED, null)
    }

    /** Carries out the service starts and stops the app has asked for since the last call. */
    fun runServices() {
        val app = RuntimeEnvironment.getApplication()
        val shadowApp = shadowOf(app)
        while (true) {
            val intent = shadowApp.nextStoppedService ?: break
            if (intent.component?.className == MyVpnService::class.java.name) switchVpn(null)
        }
        while (true) {
            val intent = shadowApp.nextStartedService ?: break
            if (intent.component?.className != MyVpnService::class.java.name) continue
            app.applicationInfo.nativeLibraryDir = tun2socksDir.path
            vpn?.get()?.onStartCommand(intent, 0, 2) ?: switchVpn(
                Robolectric.buildService(MyVpnService::class.java, intent).create().startCommand(0, 1)
            )
        }
    }

    private fun switchVpn(controller: ServiceController<MyVpnService>?) {
        vpn?.destroy()
        vpn = controller
        val am = RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        shadowOf(am).setServices(listOfNotNull(controller?.let {
            ActivityManager.RunningServiceInfo().apply {
                service = ComponentName(RuntimeEnvironment.getApplication(), MyVpnService::class.java)
            }
        }))
    }

    /** Lets [ms] of time pass for the app, its network calls and the services the system runs. */
    fun settle(ms: Long = 300) {
        var left = ms
        do {
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            idle()
            answerVpnConsent()
            runServices()
            left -= 50
        } while (left > 0)
    }

    /** The semantics roots of every window on screen, each with the window view that owns it. */
    fun roots(): List<Pair<View, SemanticsNode>> = rootViews().flatMap { window ->
        find(window, ViewRootForTest::class.java).map { window to it.semanticsOwner.unmergedRootSemanticsNode }
    }

    /** The views of [type] under [v], [v] itself first; none below one that is. */
    fun <T> find(v: View, type: Class<T>): List<T> =
        if (type.isInstance(v)) listOf(type.cast(v)) else (v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { find(g.getChildAt(it), type) } }.orEmpty()

    private fun SemanticsNode.all(): List<SemanticsNode> = listOf(this) + children.flatMap { it.all() }

    private fun SemanticsNode.text() = config.getOrNull(SemanticsProperties.Text).orEmpty().joinToString("") { it.text }

    private fun SemanticsNode.description() = config.getOrNull(SemanticsProperties.ContentDescription).orEmpty().joinToString("")

    /** The texts on screen, fields shown in brackets. */
    fun texts(): List<String> = roots().flatMap { (_, root) -> root.all() }.mapNotNull { n ->
        n.config.getOrNull(SemanticsProperties.EditableText)?.let { "[$it]" }
            ?: n.config.getOrNull(SemanticsProperties.Text)?.joinToString("") { it.text }
    }.filter { it.isNotBlank() }

    /** Taps the text [text] (exact, else the first text that holds it, else an icon so described) where it is drawn. */
    fun click(text: String) {
        val nodes = roots().flatMap { (window, root) -> root.all().map { window to it } }
        val (window, node) = nodes.firstOrNull { it.second.text() == text }
            ?: nodes.firstOrNull { text in it.second.text() } ?: nodes.firstOrNull { it.second.description() == text } ?: error("no \"$text\" on screen: ${texts()}")
        val bounds = node.boundsInWindow
        val layout = mutableListOf<TextLayoutResult>()
        node.config.getOrNull(SemanticsActions.GetTextLayoutResult)?.action?.invoke(layout)
        val at = node.text().indexOf(text)
        val box = layout.firstOrNull()?.takeIf { at >= 0 && node.text() != text }?.getBoundingBox(at + text.length / 2)
        val x = bounds.left + (box?.center?.x ?: (bounds.width / 2))
        val y = bounds.top + (box?.center?.y ?: (bounds.height / 2))
        val down = SystemClock.uptimeMillis()
        window.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        window.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0))
        settle()
    }

    /** Presses the back key on the topmost window: an open dialog first, else the activity. */
    fun back() {
        val top = rootViews().last()
        top.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        top.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
        settle()
    }

    /** Types [text] into the [index]-th text field on screen, as the keyboard would. */
    fun type(index: Int, text: String) {
        val field = roots().flatMap { it.second.all() }.filter { SemanticsActions.SetText in it.config }[index]
        field.config[SemanticsActions.SetText].action?.invoke(AnnotatedString(text))
        settle()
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
