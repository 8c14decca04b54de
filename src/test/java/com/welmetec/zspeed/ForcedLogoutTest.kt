/*
 * Stores a token before the app starts and checks that the app signs in with it. The token is then
 * revoked on the server and a connect is tapped: the app must toast the re-login message, open the
 * login screen and clear the stored token, and leaving login leaves the user signed out.
 */
package com.welmetec.zspeed

import com.welmetec.zspeed.di.AppModule
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

/** A start with the token an earlier start stored; the server then revokes it. */
class ForcedLogoutTest : AppTest() {
    private val phone = "13500003333"

    /**
     * Runs before the app starts; the token is registered for the new member on the backend and
     * saved as both token and key, as a sign-in leaves them.
     */
    override fun prepare() {
        val m = backend.addMember(phone, "abc12345")
        backend.tokens["earlier"] = m.id
        runBlocking { AppModule.TokenStore(app).run { setToken("earlier"); setKey("earlier") } }
    }

    @Test
    fun storedTokenSignsInAndRevokedOneForcesLogin() {
        settle(500)
        click("我的")
        assertTrue(shows(phone))
        // Clearing every token revokes the stored one, so the next request that needs it, the
        // connect, is refused.
        synchronized(backend) { backend.tokens.clear() }
        click("加速")
        click("点击连接")
        settle(500)
        assertEquals("登录失效，请重新登录", toast())
        assertTrue(shows("欢迎登录Z加速"))
        assertNull(runBlocking { AppModule.TokenStore(app).token.first() })
        // Leaving Login, the user is signed out.
        compose.activity.onBackPressedDispatcher.onBackPressed()
        settle()
        click("我的")
        assertTrue(shows("点击登录/注册"))
    }
}
