/*
 * With consent already stored, the app skips the consent dialog and goes straight to Home. The
 * crash SDK's setup in onCreate runs only once consent has been stored.
 */
package com.welmetec.zspeed

import com.uc.crashsdk.export.CrashApi
import com.welmetec.zspeed.util.ConsentPrefs
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** Consent stored by an earlier start: the dialog is skipped. */
class RelaunchTest : AppTest(accepted = true) {
    @Test
    fun laterStartSkipsDialog() {
        settle(500)
        assertFalse(shows("感谢您选择Z加速！"))
        assertTrue(shows("当前服务器"))
    }

    @Test
    fun sdkSetupWaitsForConsent() {
        // customInfo is cleared first, so the key checked below can only come from the onCreate
        // calls here.
        val crashInfo = CrashApi.getInstance().customInfo
        crashInfo.clear()
        runBlocking { ConsentPrefs.setAccepted(app, false) }
        app.onCreate()
        // Without consent onCreate leaves the key unset; once consent is stored, onCreate sets it
        // to true.
        assertFalse(crashInfo.containsKey("mCallNativeDefaultHandler"))
        runBlocking { ConsentPrefs.setAccepted(app, true) }
        app.onCreate()
        assertTrue(crashInfo.getBoolean("mCallNativeDefaultHandler"))
    }
}
