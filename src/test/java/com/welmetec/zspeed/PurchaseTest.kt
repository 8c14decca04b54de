/*
 * Covers buying membership. The chosen plan and device count set the total; a guest is sent to
 * login and comes back to the same total; QR payment creates an order that later shows in 购买记录; a
 * non-official channel shows a notice before any order; and installed Alipay or WeChat apps take
 * the SDK paths instead of a QR code. The last test calls createPayOrder with a hand-written
 * OrderApi to check the request fields, and posts to PayHelperNew's handler to check how Alipay
 * results reach its listener.
 */
package com.welmetec.zspeed

import android.content.pm.PackageInfo
import android.os.Handler
import android.os.Looper
import android.os.Message
import com.welmetec.zspeed.buy.PayMethod
import com.welmetec.zspeed.buy.VipPlan
import com.welmetec.zspeed.buy.toPriceString
import com.welmetec.zspeed.data.OrderViewModel
import com.welmetec.zspeed.network.ApiResp
import com.welmetec.zspeed.network.AppPayCoinOrderReq
import com.welmetec.zspeed.network.CreateOrderResponse
import com.welmetec.zspeed.network.OrderApi
import com.welmetec.zspeed.network.OrderPage
import com.welmetec.zspeed.util.ConsentPrefs
import com.welmetec.zspeed.util.PayHelperNew
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

class PurchaseTest : AppTest() {
    @Test
    fun planAndDevicesSetTotalLoggedOutLogsInQrOrderRefreshesUser() {
        settle(500)
        click("会员")
        assertTrue(shows("¥168.00 确认协议并开通"))
        click("《会员协议》")
        assertEquals("用户服务协议", screen().first())
        compose.activity.onBackPressedDispatcher.onBackPressed()
        settle()
        click("季卡")
        click("+")
        // With 季卡 chosen and + tapped once the total is ¥99.80, and the order body below reads x2,
        // so one + makes the count 2.
        assertTrue(shows("¥99.80 确认协议并开通"))
        click("确认协议并开通")
        // Logged out, the buy button leads to login; the member is added only now, just before the
        // password login.
        backend.addMember("13900000001", "abc12345")
        click("密码登录")
        type(0, "13900000001")
        type(1, "abc12345")
        click("登录")
        click("同意并继续")
        settle(500)
        // After login the purchase page still holds the chosen plan and count.
        assertTrue(shows("¥99.80 确认协议并开通"))
        click("微信")
        click("确认协议并开通")
        settle(500)
        // No WeChat app is installed, so the payment falls back to a QR code.
        assertTrue(shows("请用微信扫码支付"))
        val order = backend.orders.single()
        assertEquals("季卡 x2", order.body)
        // Paid and granted by test code only; closing the dialog refreshes the user.
        synchronized(backend) { order.status = 1; backend.members.first().endTime = System.currentTimeMillis() + 86_400_000 }
        click("关闭")
        settle(500)
        assertTrue(shows("已开通会员服务"))
        click("我的")
        click("购买记录")
        settle(500)
        assertTrue(shows("季卡 x2") && shows("已支付") && shows("订单号：${order.id}"))
        // The order time is shown as yyyy-MM-dd HH:mm:ss.
        assertTrue(screen().any { Regex("下单时间：\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d").matches(it) })
    }

    @Test
    fun channelNoticeFirstThenInstalledAppsTakeSdkPaths() {
        settle(500)
        login()
        // With this channel the notice comes first and no order exists until 确定 is tapped.
        ConsentPrefs.channel = "huawei"
        click("会员")
        click("确认协议并开通")
        assertTrue(shows("仅支持加速境内、无翻墙功能。"))
        assertTrue(backend.orders.isEmpty())
        click("确定")
        settle(500)
        assertEquals(1, backend.orders.size)
        // Alipay is the default method, and with no app installed it pays by QR.
        assertTrue(shows("请用支付宝扫码支付"))
        click("关闭")
        // Back on the official channel the notice is skipped, and with both apps installed no QR
        // shows for either method.
        ConsentPrefs.channel = "official"
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = "com.eg.android.AlipayGphone" })
        installWeChat()
        click("确认协议并开通")
        settle(1000)
        assertEquals(2, backend.orders.size)
        assertFalse(shows("扫码支付"))
        // Alipay's SDK logged exactly one result under the msp tag, starting with {resultStatus=.
        assertTrue(ShadowLog.getLogsForTag("msp").single().msg.startsWith("{resultStatus="))
        click("微信")
        click("确认协议并开通")
        settle(500)
        assertEquals(3, backend.orders.size)
        assertFalse(shows("扫码支付"))
        // WeChat's SDK registers the order's app id, then opens WeChat's pay page with the order's PayReq.
        assertTrue(shadowOf(app).broadcastIntents.any {
            it.getStringExtra("_mmessage_content") == "weixin://registerapp?appid=${backend.update.appId}"
        })
        val pay = shadowOf(app).nextStartedActivity
        // The backend's prepay id for the last order, wx followed by its id, reaches WeChat
        // together with the update info's app id.
        assertEquals("wx${backend.orders.last().id}", pay.getStringExtra("_wxapi_payreq_prepayid"))
        assertEquals(backend.update.appId, pay.getStringExtra("_wxapi_payreq_appid"))
    }

    @Test
    fun priceRenewFlagAndPayResult() {
        // Prices are in cents: 1990 -> "19.90", 5 -> "0.05" with leading zeros, and 1990 * 3 =
        // 5970 -> "59.70".
        assertEquals(listOf("19.90", "0.05", "59.70"), listOf(1990, 5, 1990 * 3).map { it.toPriceString() })
        val sent = mutableListOf<AppPayCoinOrderReq>()
        // Records every createCoinOrder body; the other calls return empty answers.
        val api = object : OrderApi {
            override suspend fun createCoinOrder(body: AppPayCoinOrderReq) = ApiResp(0, CreateOrderResponse(), "").also { sent += body }
            override suspend fun listCombo() = ApiResp<List<VipPlan>>(0, emptyList(), "")
            override suspend fun listOrders(page: Int, pageSize: Int) = ApiResp<OrderPage>(0, null, "")
        }
        runBlocking {
            // The expected requests below show the mapping: the plan's third value becomes the
            // first field, the count passes through, WECHAT and ALIPAY become "wxpay" and
            // "alipay", the flag passes through, and the last argument 0 gives "1" while 1 gives
            // "0".
            createPayOrder(OrderViewModel(api), VipPlan("季卡", 4990, 2), 3, PayMethod.WECHAT, true, 0)
            createPayOrder(OrderViewModel(api), VipPlan("季卡", 4990, 2), 1, PayMethod.ALIPAY, false, 1)
        }
        assertEquals(listOf(AppPayCoinOrderReq(2, 3, "wxpay", true, "1"), AppPayCoinOrderReq(2, 1, "alipay", false, "0")), sent)
        // Alipay's synchronous result: 9000 calls the success listener, anything else the failure one.
        val calls = mutableListOf<String>()
        val helper = PayHelperNew().apply {
            setIPayListener(object : PayHelperNew.IPayListener {
                override fun onSuccess() { calls += "ok" }
                override fun onFail() { calls += "fail" }
            })
        }
        // Reads the private mHandler by reflection so result messages can be posted without
        // calling Alipay's SDK.
        val handler = PayHelperNew::class.java.getDeclaredField("mHandler").apply { isAccessible = true }.get(helper) as Handler
        // Message what 0 with a map holding only resultStatus; 9000 is sent first, then 6001.
        listOf("9000", "6001").forEach { handler.sendMessage(Message.obtain(handler, 0, mapOf("resultStatus" to it))) }
        // Runs the main looper so both messages are handled before the check.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("ok", "fail"), calls)
    }
}
