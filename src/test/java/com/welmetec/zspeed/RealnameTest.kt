/*
 * Checks real-name verification opened from the 请尽快完成实名认证 prompt on Home. A valid name and ID
 * certify the member and remove the prompt. A rejected ID toasts the server's message and leaves
 * certStatus at 0. With an emulator fingerprint the flow adds an Alipay QR step that is confirmed
 * with 我已完成认证.
 */
package com.welmetec.zspeed

import android.os.Build
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.util.ReflectionHelpers

class RealnameTest : AppTest() {
    private fun openAuth() {
        login()
        click("加速")
        assertTrue(shows("请尽快完成实名认证"))
        click("立即认证")
        assertTrue(shows("实名认证"))
    }

    @Test
    fun faceServicePathCertifiesAndPromptGoes() {
        openAuth()
        type(0, "张三")
        // This ID and the one in the next test differ only in the last character; the backend
        // accepts this one and rejects the other.
        type(1, "11010519491231002X")
        click("开始认证")
        settle(800)
        assertTrue(shows("认证成功"))
        assertEquals(1, backend.members.first().certStatus)
        click("完成")
        click("加速")
        assertFalse(shows("请尽快完成实名认证"))
    }

    @Test
    fun wrongIdShowsServerMessageAndStays() {
        openAuth()
        type(0, "张三")
        type(1, "110105194912310021")
        click("开始认证")
        settle(500)
        // Only that some message is toasted is checked, not its text.
        assertTrue(toast()!!.isNotBlank())
        assertTrue(shows("开始认证"))
        assertEquals(0, backend.members.first().certStatus)
    }

    @Test
    fun simulatorShowsQrStepThenChecks() {
        // An emulator-like fingerprint makes the app take the QR path; the finally block restores
        // robolectric so later tests are unaffected.
        ReflectionHelpers.setStaticField(Build::class.java, "FINGERPRINT", "generic/sdk_gphone/emulator")
        try {
            openAuth()
            type(0, "张三")
            type(1, "11010519491231002X")
            click("开始认证")
            settle(500)
            assertTrue(shows("请使用支付宝扫码完成人脸认证"))
            click("我已完成认证")
            settle(500)
            assertTrue(shows("认证成功"))
        } finally {
            ReflectionHelpers.setStaticField(Build::class.java, "FINGERPRINT", "robolectric")
        }
    }
}
