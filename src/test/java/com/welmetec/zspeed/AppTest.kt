package com.welmetec.zspeed

import android.app.Application
import android.widget.Toast
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import com.welmetec.zspeed.di.AppModule
import com.welmetec.zspeed.host.HostSystem
import com.welmetec.zspeed.stub.backend.BackendStub
import com.welmetec.zspeed.util.ConsentPrefs
import com.welmetec.zspeed.util.lineDataStore
import androidx.datastore.preferences.core.edit
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.test.StandardTestDispatcher
import org.junit.Rule
import org.junit.rules.ExternalResource
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast

/**
 * Launches MainActivity as the app joins it, against the backend stand-in, with the stored
 * state of the run before cleared (the DataStores outlive one test in Robolectric's sandbox).
 */
@OptIn(ExperimentalTestApi::class)
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w393dp-h851dp-xhdpi")
abstract class AppTest(private val accepted: Boolean = true) {
    val backend = BackendStub()
    val compose = createAndroidComposeRule<MainActivity>(StandardTestDispatcher())
    val app: Application get() = RuntimeEnvironment.getApplication()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(object : ExternalResource() {
        override fun before() {
            backend.start()
            System.setProperty("zspeed.api.base", backend.baseUrl)
            HostSystem.idle = { compose.mainClock.advanceTimeBy(50); compose.waitForIdle() }
            HostSystem.vpn = null
            HostSystem.vpnConsent = true
            ConsentPrefs.oneTapLogin = false
            ConsentPrefs.channel = "official"
            runBlocking {
                ConsentPrefs.setAccepted(app, accepted)
                AppModule.TokenStore(app).run { setToken(null); setKey(null) }
                app.lineDataStore.edit { it.clear() }
            }
            prepare()
        }

        override fun after() {
            HostSystem.vpn?.destroy()
            backend.stop()
        }
    }).around(compose)

    /** Runs before the activity starts. */
    open fun prepare() {}

    fun screen(): List<String> = HostSystem.texts()
    fun click(text: String) = HostSystem.click(text)
    fun type(field: Int, text: String) = HostSystem.type(field, text)
    fun settle(ms: Long = 300) = HostSystem.settle(ms)
    fun toast(): String? = ShadowToast.getTextOfLatestToast()
    fun shows(text: String) = screen().any { text in it }

    /** Signs in through the login screen with a password, the member made first. */
    fun login(phone: String = "13900000001", password: String = "abc12345") {
        backend.addMember(phone, password)
        settle(500)
        click("我的")
        click("点击登录/注册")
        click("密码登录")
        type(0, phone)
        type(1, password)
        click("登录")
        click("同意并继续")
        settle(500)
    }
}
