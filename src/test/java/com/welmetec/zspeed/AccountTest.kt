package com.welmetec.zspeed

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class AccountTest : AppTest() {
    private fun openInfo() {
        settle(500)
        login()
        click("13900000001")
        assertTrue(shows("个人信息"))
    }

    @Test
    fun changePasswordWrongOldThenRightThenLogout() {
        openInfo()
        click("修改密码")
        type(0, "wrong111")
        type(1, "new12345")
        type(2, "new12345")
        click("确认修改")
        settle(500)
        assertEquals("原密码错误", toast())
        type(0, "abc12345")
        click("确认修改")
        settle(500)
        assertEquals("修改成功", toast())
        assertTrue(shows("个人信息"))
        assertEquals("new12345", backend.members.single().password)
        click("退出登录")
        settle(500)
        assertTrue(shows("点击登录/注册"))
        assertTrue(backend.tokens.isEmpty())
    }

    @Test
    fun deleteAccountCancelGoesBackConfirmClearsUser() {
        openInfo()
        click("注销账号")
        click("取消")
        assertTrue(shows("个人信息"))
        click("注销账号")
        click("确认注销")
        click("确定")
        settle(500)
        assertTrue(shows("点击连接"))
        assertTrue(backend.members.isEmpty())
        click("我的")
        assertTrue(shows("点击登录/注册"))
    }

    @Test
    fun profileInfoOnlyWhileDisconnected() {
        settle(500)
        login()
        synchronized(backend) { backend.members.single().endTime = System.currentTimeMillis() + 86_400_000 }
        click("加速")
        click("点击连接")
        settle(1000)
        assertTrue(shows("断开连接"))
        click("我的")
        click("13900000001")
        assertEquals("请断开连接后选择", toast())
        assertTrue(shows("设备管理"))
    }
}
