package com.welmetec.zspeed

import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class AgreementTest : AppTest() {
    private fun webView(v: View = compose.activity.window.decorView): WebView? =
        v as? WebView ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { webView(g.getChildAt(it)) } }

    @Test
    fun helpPageLoadsItsAssetAndBackReturns() {
        settle(500)
        click("我的")
        click("使用帮助")
        assertTrue(shows("帮助中心"))
        val url = shadowOf(webView()).lastLoadedUrl
        assertEquals("file:///android_asset/help_center.html", url)
        assertTrue(app.assets.open("help_center.html").reader().readText().contains("<html"))
        click("返回")
        assertTrue(shows("点击登录/注册"))
    }
}
