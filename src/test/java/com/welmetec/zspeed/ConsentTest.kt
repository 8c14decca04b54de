/*
 * Starts without stored consent (accepted = false) and checks the first-start dialog. Agreeing
 * shows Home and lets the bottom tabs switch, declining finishes the activity, and the privacy
 * link opens its page, from which back returns to the dialog.
 */
package com.welmetec.zspeed

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class ConsentTest : AppTest(accepted = false) {
    @Test
    fun agreeShowsHomeAndTabsSwitch() {
        settle(500)
        assertTrue(shows("感谢您选择Z加速！"))
        click("同意")
        assertTrue(shows("当前服务器"))
        click("会员")
        assertTrue(shows("支付方式"))
        click("我的")
        assertTrue(shows("点击登录/注册"))
        click("加速")
        assertTrue(shows("点击连接"))
    }

    @Test
    fun disagreeFinishes() {
        settle(500)
        click("不同意")
        assertTrue(compose.activity.isFinishing)
    }

    @Test
    fun agreementLinkOpensPageAndBackReturns() {
        settle(500)
        click("《隐私政策》")
        // Exactly one plain 隐私政策 string shows the page title has replaced the dialog, whose link
        // text carries the 《》 marks.
        assertEquals(listOf("隐私政策"), screen().filter { it == "隐私政策" })
        compose.activity.onBackPressedDispatcher.onBackPressed()
        settle()
        assertTrue(shows("感谢您选择Z加速！"))
    }
}
