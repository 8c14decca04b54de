// The start: stands in for a person and a phone. It launches MainActivity under Robolectric with
// the backend stand-in on 127.0.0.1 (the app's API base-URL setting points at it), plays the steps
// file named by -Dsteps, and after each step prints the texts on screen and saves a PNG under
// target/screens/. Steps, one a line: `click TEXT`, `type N TEXT` (N-th text field; {sms:PHONE} is
// the last code the stand-in sent to PHONE), `back`, `wait MS`, `screenshot NAME`.
package com.welmetec.zspeed.host

import android.os.Looper
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import com.welmetec.zspeed.MainActivity
import com.welmetec.zspeed.stub.backend.BackendStub
import java.io.File
import java.time.Duration
import org.junit.Rule
import org.junit.Test
import org.junit.rules.ExternalResource
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w393dp-h851dp-xhdpi")
class AppStart {
    private val backend = BackendStub()
    private val compose = createAndroidComposeRule<MainActivity>()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(object : ExternalResource() {
        override fun before() {
            backend.start()
            System.setProperty("zspeed.api.base", backend.baseUrl)
            println("[start] backend stand-in at ${backend.baseUrl}")
        }
        override fun after() = backend.stop()
    }).around(compose)

    @Test
    fun start() {
        val steps = System.getProperty("steps")?.takeIf { it.isNotBlank() }?.let { path ->
            listOf(File(path), File("..", path)).first { it.exists() }.readLines().filter { it.isNotBlank() }
        } ?: emptyList()
        settle(500)
        show(0, "start")
        steps.forEachIndexed { i, step ->
            println("[step ${i + 1}] $step")
            val (verb, rest) = step.trim().split(" ", limit = 2).let { it[0] to it.getOrElse(1) { "" } }
            when (verb) {
                "click" -> click(rest)
                "type" -> rest.split(" ", limit = 2).let { (n, text) ->
                    compose.onAllNodes(hasSetTextAction())[n.toInt()].performTextInput(sms(text))
                }
                "back" -> compose.runOnUiThread { compose.activity.onBackPressedDispatcher.onBackPressed() }
                "wait" -> settle(rest.toLong())
                "screenshot" -> HostSystem.screenshot(File("target/screens/$rest.png"))
                else -> error("unknown step: $step")
            }
            settle(300)
            show(i + 1, verb)
        }
    }

    private fun click(text: String) {
        val nodes = listOf(
            { compose.onAllNodesWithText(text, useUnmergedTree = true) },
            { compose.onAllNodesWithText(text, substring = true, useUnmergedTree = true) },
            { compose.onAllNodesWithContentDescription(text, useUnmergedTree = true) },
        ).map { it() }.first { it.fetchSemanticsNodes().isNotEmpty() }
        nodes[0].performClick()
    }

    private fun sms(text: String) = Regex("\\{sms:(\\d+)\\}").replace(text) { backend.smsCodes[it.groupValues[1]]?.code.orEmpty() }

    /** Lets time pass for the app, its network calls and the services the system runs for it. */
    private fun settle(ms: Long) {
        var left = ms
        while (left > 0) {
            Thread.sleep(100)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            compose.waitForIdle()
            HostSystem.runServices()
            left -= 100
        }
    }

    private fun show(n: Int, label: String) {
        val texts = compose.onAllNodes(isRoot(), useUnmergedTree = true).fetchSemanticsNodes().flatMap { texts(it) }
        println("[screen $n] " + texts.joinToString(" | "))
        if (!compose.activity.isFinishing) HostSystem.screenshot(File("target/screens/%02d-%s.png".format(n, label)))
        else println("[screen $n] activity finished")
    }

    private fun texts(node: SemanticsNode): List<String> =
        node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } +
            listOfNotNull(node.config.getOrNull(SemanticsProperties.EditableText)?.let { "[${it.text}]" }) +
            node.children.flatMap { texts(it) }
}
