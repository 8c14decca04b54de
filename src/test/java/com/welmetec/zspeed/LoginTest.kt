/*
 * Exercises the login screens against the backend: SMS login, password login, registering an
 * unknown phone through 设置密码, password reset, empty-field checks and the send-code countdown.
 * Codes are read back from backend.smsCodes, and stored() reads TokenStore to confirm what a
 * sign-in saved. The first 登录 tap in a test raises the agreement dialog; accepting it with 同意并继续
 * lets the flow go on, and later taps go straight to the field checks.
 */
package com.welmetec.zspeed

import com.welmetec.zspeed.di.AppModule
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import okhttp3.logging.HttpLoggingInterceptor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test

class LoginTest : AppTest() {
    private val phone = "13800001111"

    /**
     * Reaches login from the 我的 tab instead of through a connect tap.
     */
    private fun openLogin() { settle(500); click("我的"); click("点击登录/注册") }

    /**
     * Taps send and returns the code the backend recorded for this phone; the !! fails the test if
     * no code was sent.
     */
    private fun sendCode(): String {
        click("发送验证码")
        settle(500)
        return backend.smsCodes[phone]!!.code
    }

    /** The stored token and key, which every sign-in keeps equal. */
    private fun stored() = AppModule.TokenStore(app).let { runBlocking { it.token.first() to it.key.first() } }

    @Test
    fun smsLoginFromHomeConnectReturnsAndConnects() {
        // A registered member: after SMS login started from a connect tap, the app returns Home
        // and carries out the connect.
        backend.addMember(phone, "abc12345")
        settle(500)
        click("点击连接")
        type(0, phone)
        val code = sendCode()
        type(1, code)
        click("登录")
        click("同意并继续")
        settle(800)
        // Back on Home, which connects: the stand-in refuses a member without membership.
        assertTrue(shows("当前服务器"))
        assertTrue(shows("您还不是会员，请先开通会员"))
        val (token, key) = stored()
        // The stored token must be one the backend actually issued.
        assertTrue(backend.tokens.containsKey(token))
        assertEquals(token, key)
        // This release build logs no request or response bodies, which carry codes and tokens.
        assertEquals(HttpLoggingInterceptor.Level.NONE, AppModule.provideLogging().level)
    }

    @Test
    fun emptyFieldsWrongCodeAndCountdown() {
        backend.addMember(phone, "abc12345")
        openLogin()
        // With no phone typed, both sending a code and logging in stop at the phone check.
        click("发送验证码")
        assertEquals("请输入手机号码", toast())
        click("登录")
        assertTrue(shows("用户协议及隐私保护"))
        click("同意并继续")
        click("登录")
        assertEquals("请输入手机号码", toast())
        type(0, phone)
        click("登录")
        assertEquals("请输入验证码", toast())
        val code = sendCode()
        assertEquals("user-sms-login", backend.smsCodes[phone]!!.scene)
        // The send button now shows the seconds left, e.g. "59s"; dropLast(1) strips the s, and
        // 55..60 allows for the time spent since sending.
        val left = screen().first { it.matches(Regex("\\d+s")) }
        assertTrue(left.dropLast(1).toInt() in 55..60)
        // While counting down the send does nothing.
        click(left)
        assertEquals(code, backend.smsCodes[phone]!!.code)
        // A code sure to differ from the real one: 111111 if the code happens to be 000000,
        // otherwise 000000.
        type(1, if (code == "000000") "111111" else "000000")
        click("登录")
        settle(500)
        assertEquals("验证码错误", toast())
        assertTrue(shows("欢迎登录Z加速"))
        // It counts down by the clock.
        val later = screen().first { it.matches(Regex("\\d+s")) }
        // By the time the failed login has settled, the shown number is lower than the first one
        // read.
        assertTrue(later.dropLast(1).toInt() < left.dropLast(1).toInt())
    }

    @Test
    fun newPhoneFromHomeConnectRegistersThroughSetPassword() {
        settle(500)
        click("点击连接")
        type(0, phone)
        type(1, sendCode())
        click("登录")
        click("同意并继续")
        assertTrue(shows("设置密码"))
        type(0, "abc12345")
        click("注册并登录")
        settle(800)
        assertTrue(shows("您还不是会员，请先开通会员"))
        click("我的")
        assertTrue(shows(phone))
        // The backend stored the password typed on 设置密码.
        assertEquals("abc12345", backend.members.single { it.mobile == phone }.password)
        stored().let { (token, key) -> assertNotNull(token); assertEquals(token, key) }
    }

    @Test
    fun passwordLogin() {
        backend.addMember(phone, "abc12345")
        openLogin()
        click("密码登录")
        type(0, phone)
        click("登录")
        click("同意并继续")
        click("登录")
        // An empty password is caught before any request is made.
        assertEquals("请输入密码", toast())
        type(1, "wrong999")
        click("登录")
        settle(500)
        assertEquals("账号或密码错误", toast())
        type(1, "abc12345")
        click("登录")
        settle(500)
        assertTrue(shows(phone))
        assertFalse(shows("点击登录/注册"))
    }

    @Test
    fun forgotPasswordResetsIt() {
        // The reset code uses its own scene, and after the reset only the new password signs in.
        backend.addMember(phone, "old12345")
        openLogin()
        click("密码登录")
        click("忘记密码？")
        assertTrue(shows("忘记密码"))
        type(0, phone)
        click("发送验证码")
        settle(500)
        assertEquals("user-sms-reset-password", backend.smsCodes[phone]!!.scene)
        type(1, backend.smsCodes[phone]!!.code)
        type(2, "new12345")
        click("确定")
        settle(500)
        assertEquals("重置成功", toast())
        // After a successful reset the app is back on the login screen.
        assertTrue(shows("欢迎登录Z加速"))
        click("登录")
        click("同意并继续")
        type(0, phone)
        type(1, "old12345")
        click("登录")
        settle(500)
        assertEquals("账号或密码错误", toast())
        type(1, "new12345")
        click("登录")
        settle(500)
        assertTrue(shows(phone))
    }
}
