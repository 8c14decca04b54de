/*
 * Tests one-tap login, which reads the device's line number: prepare grants READ_PHONE_STATE and
 * sets the line number on Robolectric's TelephonyManager shadow before the app starts. A connect
 * tap signs in a registered number, and sends an unknown number through 设置密码, after which the
 * backend marks the member oneTapRegister. Without a number the connect falls back to the login
 * screen.
 */
package com.welmetec.zspeed

import android.Manifest
import android.content.Context
import android.telephony.TelephonyManager
import com.welmetec.zspeed.util.ConsentPrefs
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class OneTapTest : AppTest() {
    private val phone = "13700002222"
    /**
     * A getter, so each use takes the shadow of the current TelephonyManager.
     */
    private val telephony get() = shadowOf(app.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager)

    override fun prepare() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE)
        telephony.setLine1Number(phone)
    }

    @Test
    fun homeConnectSignsInRegisteredNumber() {
        backend.addMember(phone, "abc12345")
        settle(500)
        assertTrue(ConsentPrefs.oneTapLogin)
        click("点击连接")
        settle(500)
        // The loading text must be gone, so the one-tap attempt has finished rather than hanging.
        assertFalse(shows("加载中..."))
        assertTrue(shows("当前服务器"))
        click("我的")
        assertTrue(shows(phone))
    }

    @Test
    fun newNumberRegistersThroughSetPassword() {
        settle(500)
        click("点击连接")
        settle(500)
        assertTrue(shows("设置密码"))
        type(0, "abc12345")
        click("注册并登录")
        settle(500)
        assertTrue(shows("当前服务器"))
        click("我的")
        assertTrue(shows(phone))
        assertTrue(backend.members.single { it.mobile == phone }.oneTapRegister)
    }

    @Test
    fun failuresLeadToLogin() {
        settle(500)
        // With the line number removed, the one-tap attempt fails and the connect tap ends on the
        // login screen.
        telephony.setLine1Number(null)
        click("点击连接")
        settle(500)
        assertFalse(shows("加载中..."))
        assertTrue(shows("欢迎登录Z加速"))
        // From the login screen's button a failure goes Home.
        click("一键登录")
        settle(500)
        assertFalse(shows("加载中..."))
        assertTrue(shows("当前服务器"))
    }
}
