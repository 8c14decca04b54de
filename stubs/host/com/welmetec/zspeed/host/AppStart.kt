// The start: stands in for a person and a phone. It launches MainActivity under Robolectric with
// the backend stand-in on 127.0.0.1 (the app's API base-URL setting points at it), plays the steps
// file named by -Dsteps, and after each step prints the texts on screen and saves a PNG under
// target/screens/, with the toasts shown since the step before, the page each WebView was given and
// each activity the app asked the system to start. Steps, one a line: `click TEXT`, `type N TEXT`
// (N-th text field; {sms:PHONE} is the last code the stand-in sent to PHONE), `back`, `wait MS`,
// `screenshot NAME`. -Dsim=NUMBER gives the phone that line number (READ_PHONE_STATE granted);
// -Dupdate=CODE and -Dupdate.force=true set the update the stand-in offers.
package com.welmetec.zspeed.host

import android.Manifest
import android.content.Context
import android.telephony.TelephonyManager
import android.webkit.WebView
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import com.welmetec.zspeed.MainActivity
import com.welmetec.zspeed.stub.backend.BackendStub
import java.io.File
import kotlinx.coroutines.test.StandardTestDispatcher
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.junit.rules.ExternalResource
import org.junit.rules.RuleChain
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowToast
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

@OptIn(ExperimentalTestApi::class)
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w393dp-h851dp-xhdpi")
class AppStart {
    private val backend = BackendStub()
    // A standard test dispatcher keeps the app's coroutines on the main thread, as on a phone.
    private val compose = createAndroidComposeRule<MainActivity>(StandardTestDispatcher())
    private val app get() = RuntimeEnvironment.getApplication()
    private var toastsSeen = 0

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(object : ExternalResource() {
        override fun before() {
            backend.start()
            System.setProperty("zspeed.api.base", backend.baseUrl)
            println("[start] backend stand-in at ${backend.baseUrl}")
            System.getProperty("sim")?.takeIf { it.isNotBlank() }?.let { number ->
                shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE)
                shadowOf(app.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager).setLine1Number(number)
            }
            System.getProperty("update")?.takeIf { it.isNotBlank() }?.let { backend.update.versionCode = it.toInt(); backend.update.versionName = it }
            backend.update.force = System.getProperty("update.force") == "true"
            HostSystem.idle = { compose.mainClock.advanceTimeBy(50); compose.waitForIdle() }
        }
        override fun after() {
            HostSystem.vpn?.destroy()
            backend.stop()
        }
    }).around(compose)

    @Test
    fun start() {
        val steps = System.getProperty("steps")?.takeIf { it.isNotBlank() }?.let { path ->
            listOf(File(path), File("..", path)).first { it.exists() }.readLines().filter { it.isNotBlank() }
        } ?: emptyList()
        val activity = compose.activity
        HostSystem.settle(1000)
        show(0, "start", activity)
        steps.forEachIndexed { i, step ->
            println("[step ${i + 1}] $step")
            val (verb, rest) = step.trim().split(" ", limit = 2).let { it[0] to it.getOrElse(1) { "" } }
            when (verb) {
                "click" -> HostSystem.click(rest)
                "type" -> rest.split(" ", limit = 2).let { (n, text) -> HostSystem.type(n.toInt(), sms(text)) }
                "back" -> HostSystem.back()
                "wait" -> HostSystem.settle(rest.toLong())
                "screenshot" -> HostSystem.screenshot(File("target/screens/$rest.png"))
                else -> error("unknown step: $step")
            }
            HostSystem.settle(300)
            show(i + 1, verb, activity)
        }
    }

    private fun sms(text: String) = Regex("\\{sms:(\\d+)\\}").replace(text) { backend.smsCodes[it.groupValues[1]]?.code.orEmpty() }

    private fun show(n: Int, label: String, activity: MainActivity) {
        val toasts = shadowOf(app).shownToasts
        toasts.drop(toastsSeen).forEach { toast ->
            println("[toast] " + ShadowToast::class.java.getDeclaredField("text").apply { isAccessible = true }.get(Shadow.extract(toast)))
        }
        toastsSeen = toasts.size
        generateSequence { shadowOf(app).nextStartedActivity }.forEach {
            println("[opens] " + listOfNotNull(it.action ?: it.component?.flattenToShortString(), it.type, it.data).joinToString(" "))
        }
        if (activity.isFinishing) return println("[screen $n] activity finished")
        val pages = HostSystem.rootViews().flatMap { HostSystem.find(it, WebView::class.java) }.map { "[web] " + shadowOf(it).lastLoadedUrl }
        println("[screen $n] " + (HostSystem.texts() + pages).joinToString(" | "))
        HostSystem.screenshot(File("target/screens/%02d-%s.png".format(n, label)))
    }
}
