/*
 * Checks the 我的 tab. Menu items that need an account send a guest to login; afterwards each item
 * opens its page, and 返回 or system back returns. 联系客服 shows a QR dialog unless WeChat is
 * installed, in which case it goes through the WeChat SDK. installWeChat registers a package that
 * passes the SDK's install and signature checks, weChatLog reads the SDK's MicroMsg log lines, and
 * PurchaseTest uses both. ContactGuestTest turns WeCom off in the update info so the guest text
 * shows.
 */
package com.welmetec.zspeed

import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.Signature
import android.os.Bundle
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

/** WeChat as its SDK checks it: signed with the certificate the SDK expects, with its build info. */
fun AppTest.installWeChat() = shadowOf(app.packageManager).installPackage(PackageInfo().apply {
    packageName = "com.tencent.mm"
    // The signature is read by reflection from the SDK's private WX_APP_SIGNATURE field, so it is
    // the same value the SDK compares against.
    signatures = arrayOf(Signature(Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm")
        .getDeclaredField("WX_APP_SIGNATURE").apply { isAccessible = true }.get(null) as String))
    applicationInfo = ApplicationInfo().apply {
        packageName = "com.tencent.mm"
        // Meta-data the SDK reads from the installed package's ApplicationInfo.
        metaData = Bundle().apply {
            putInt("com.tencent.mm.BuildInfo.OPEN_SDK_VERSION", 0x28010000)
            putString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME", "com.tencent.mm.plugin.wallet_index.ui.OrderHandlerUI")
        }
    }
})

/** What WeChat's SDK logged it sent to WeChat. */
fun weChatLog() = ShadowLog.getLogs().filter { it.tag.startsWith("MicroMsg") }.map { it.msg }

class ProfileTest : AppTest() {
    @Test
    fun loginFromProfileThenMenuRoutes() {
        settle(500)
        click("我的")
        click("购买记录")
        // 购买记录 needs an account, so a guest is shown the login entry instead.
        assertTrue(shows("点击登录/注册"))
        login()
        // The freshly signed-in member shows its phone and no membership yet.
        assertTrue(shows("13900000001") && shows("暂未开通会员服务"))
        click("设备管理")
        assertTrue(shows("已购设备") && shows("在线设备"))
        click("返回")
        click("购买记录")
        settle(500)
        assertTrue(shows("暂无购买记录"))
        click("返回")
        click("使用帮助")
        assertTrue(shows("帮助中心"))
        compose.activity.onBackPressedDispatcher.onBackPressed()
        settle()
        click("关于我们")
        assertTrue(shows("版本号 20251128"))
        click("隐私政策")
        assertEquals("隐私政策", screen().first())
        compose.activity.onBackPressedDispatcher.onBackPressed()
        settle()
        click("返回")
        // The last 返回 leaves 关于我们 for the profile menu, where 设备管理 is listed.
        assertTrue(shows("设备管理"))
    }

    @Test
    fun contactShowsQrWithoutWeChatElseOpensWeCom() {
        settle(500)
        click("我的")
        click("联系客服")
        // Without WeChat the QR dialog shows, both from the profile tab and from the screen that
        // 点击登录/注册 opens.
        assertTrue(shows("微信扫码联系客服"))
        click("关闭")
        click("点击登录/注册")
        click("联系客服")
        assertTrue(shows("微信扫码联系客服"))
        click("关闭")
        installWeChat()
        click("联系客服")
        assertFalse(shows("微信扫码联系客服"))
        // The WeCom chat request (type 37) goes to WeChat under the update info's app id.
        assertTrue("createWXAPI, appId = ${backend.update.appId}, checkSignature = true" in weChatLog())
        assertTrue("sendReq, req type = 37" in weChatLog())
    }
}

/** With WeCom disabled in the update info, 联系客服 shows the guest text. */
class ContactGuestTest : AppTest() {
    override fun prepare() {
        // prepare edits the update info before the app reads it at start.
        backend.update.weComEnable = false
    }

    @Test
    fun disabledWeComShowsGuestText() {
        settle(500)
        installWeChat()
        click("我的")
        click("联系客服")
        // The dialog shows backend.update.guest, both from the profile tab and after 点击登录/注册, even
        // with WeChat installed.
        assertTrue(shows(backend.update.guest))
        click("确定")
        click("点击登录/注册")
        click("联系客服")
        assertTrue(shows(backend.update.guest))
    }
}
