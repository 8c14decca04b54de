package com.welmetec.zspeed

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
}
