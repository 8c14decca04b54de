/*
 * Covers line choice. Picking a line in the 当前服务器 picker connects and shows the line on Home; the
 * picker groups nodes by city and scrolls to search matches; an icon toggles favourites; and
 * LineStorage keeps history newest first, without repeats and capped at 50. Tests that add areas
 * to backend.areas do so before the first settle, so the list loads with them.
 */
package com.welmetec.zspeed

import androidx.compose.ui.test.onAllNodesWithContentDescription
import com.welmetec.zspeed.stub.backend.Area
import com.welmetec.zspeed.stub.backend.Node
import com.welmetec.zspeed.util.LineStorage
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class LinesTest : AppTest() {
    private fun check(text: String, present: Boolean = true) = assertEquals("$text in ${screen()}", present, text in screen())
    /**
     * Counts the nodes that carry this content description, which is how favourite icons are
     * counted by state.
     */
    private fun favouriteIcons(desc: String) = compose.onAllNodesWithContentDescription(desc).fetchSemanticsNodes().size

    @Test
    fun chosenLineShowsOnHomeAndConnects() {
        settle(500)
        login()
        // One day of membership, so the chosen line connects.
        synchronized(backend) { backend.members.first().endTime = System.currentTimeMillis() + 86_400_000 }
        click("加速")
        click("稍后再说")
        click("当前服务器")
        click("深圳市")
        click("深圳市#2")
        settle(1000)
        check("断开连接")
        // The current line name is the string right after the 当前服务器 label.
        assertEquals("深圳市#2", screen()[screen().indexOf("当前服务器") + 1])
        click("当前服务器")
        // While connected the picker refuses to open and shows only this toast.
        assertEquals("请断开连接后选择", toast())
        check("线路选择", false)
        click("断开连接")
        click("当前服务器")
        click("历史")
        assertEquals(listOf("深圳市#2"), screen().filter { "#" in it })
    }

    @Test
    fun citiesGroupedAndSearchScrollsToMatch() {
        synchronized(backend) {
            // Prepends an area whose nodes show the grouping: 上海市浦东#2 is listed as 上海市, and the
            // two 香港 nodes as a single 香港.
            backend.areas.add(0, Area("测试", listOf(Node("上海市浦东#2"), Node("朝阳区#1"), Node("香港#1"), Node("香港#2"))))
            // Twelve one-node areas inserted at index 1 push the other areas down, so the searched
            // cities start off screen.
            repeat(12) { backend.areas.add(1, Area("省$it", listOf(Node("城$it#1")))) }
        }
        settle(500)
        click("当前服务器")
        val s = screen()
        // The three strings after the area's header are its cities, in node order.
        assertEquals(listOf("上海市", "朝阳区", "香港"), s.subList(s.lastIndexOf("测试") + 1, s.lastIndexOf("测试") + 4))
        check("宁波市", false)
        // A full line name or a partial city name both scroll the list until the match shows.
        type(0, "宁波市#1")
        check("宁波市#1")
        type(0, "成都")
        check("成都市#2")
    }

    @Test
    fun provinceTapAfterCityCollapsedScrollsToItsHeader() {
        // The same twelve areas; after 北京市 is expanded and collapsed again, tapping 省11 must
        // scroll to that area, showing its city and no longer 北京市.
        synchronized(backend) { repeat(12) { backend.areas.add(1, Area("省$it", listOf(Node("城$it#1")))) } }
        settle(500)
        click("当前服务器")
        click("北京市")
        click("北京市")
        click("省11")
        settle(1000)
        check("城11")
        check("北京市", false)
    }

    @Test
    fun iconTogglesFavouriteListedInItsTab() {
        settle(500)
        click("当前服务器")
        click("深圳市")
        // A line's favourite state shows in its icon's description: 加入收藏 when it is not a
        // favourite, 取消收藏 when it is.
        assertEquals(0, favouriteIcons("取消收藏"))
        click("加入收藏")
        assertEquals(1, favouriteIcons("取消收藏"))
        click("收藏")
        assertEquals(listOf("深圳市#1"), screen().filter { "#" in it })
        click("取消收藏")
        assertFalse(shows("深圳市#1"))
    }

    @Test
    fun historyLatestFirstWithoutRepeatsCappedAt50() = runBlocking {
        // The repeated 北京市#1 moves to the front instead of appearing twice; 不存在#9 stays in storage
        // even though no area has it.
        for (n in listOf("北京市#1", "不存在#9", "深圳市#1", "北京市#1")) LineStorage.addHistory(app, n)
        assertEquals(listOf("北京市#1", "深圳市#1", "不存在#9"), LineStorage.historyFlow(app).first())
        settle(500)
        click("当前服务器")
        click("历史")
        // On screen the history tab lists only lines found in the backend's areas, so 不存在#9 is
        // left out.
        assertEquals(listOf("北京市#1", "深圳市#1"), screen().filter { "#" in it })
        // After 60 more adds the list holds only the newest 50, with n59 first.
        repeat(60) { LineStorage.addHistory(app, "n$it") }
        val history = LineStorage.historyFlow(app).first()
        assertEquals(50, history.size)
        assertEquals("n59", history.first())
    }
}
