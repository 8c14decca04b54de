/*
 * Drives connecting end to end through the UI against the backend held by AppTest, then checks
 * what reached the VPN layer: the config recorded in Libv2ray.lastConfig, CoreController.running,
 * the tun2socks argument file and HostSystem.vpn. Most tests sign in, put off the real-name prompt
 * with home() and tap with connect(). A connect is only expected to succeed after grant(). Two
 * tests skip the UI: one gives LineRepository an API proxy that answers every call with empty
 * data, and one reads buildSocksConfig output directly.
 */
package com.welmetec.zspeed

import androidx.lifecycle.ViewModelProvider
import com.welmetec.zspeed.data.LineRepository
import com.welmetec.zspeed.host.HostSystem
import com.welmetec.zspeed.network.ApiResp
import com.welmetec.zspeed.network.LinesApi
import com.welmetec.zspeed.stub.backend.Device
import com.welmetec.zspeed.util.buildSocksConfig
import com.welmetec.zspeed.util.connectVpn
import com.welmetec.zspeed.vm.LineViewModel
import com.welmetec.zspeed.vpn.MyVpnService
import java.io.File
import java.lang.reflect.Proxy
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import libv2ray.CoreController
import libv2ray.Libv2ray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class ConnectTest : AppTest() {
    /**
     * Asserts that text is, or is not, one of the screen's strings; the message includes the whole
     * screen so a failure shows what was visible.
     */
    private fun check(text: String, present: Boolean = true) = assertEquals("$text in ${screen()}", present, text in screen())
    /**
     * The first member in backend.members; grant() and the credential checks below rely on it
     * being the signed-in member.
     */
    private fun member() = backend.members.first()
    /**
     * Moves endTime one day ahead (86,400,000 ms = 24 h), under the backend's monitor like the
     * other mid-test backend edits here.
     */
    private fun grant() = synchronized(backend) { member().endTime = System.currentTimeMillis() + 86_400_000 }

    /** Home, with the real-name prompt put off as a person would. */
    private fun home() {
        click("加速")
        click("稍后再说")
    }

    /**
     * Taps the connect label, then settles for 1000 so the connect outcome is on screen before the
     * caller checks it.
     */
    private fun connect() {
        click("点击连接")
        settle(1000)
    }

    @Test
    fun refusedWithoutMembershipThenConnectsAndDisconnects() {
        settle(500)
        login()
        home()
        connect()
        // Before grant() the connect is refused with this dialog, and confirming it leaves the app
        // disconnected with no VPN started.
        check("您还不是会员，请先开通会员")
        click("确定")
        check("点击连接")
        assertNull(HostSystem.vpn)
        grant()
        // Adds a second device for the member under an existing token with password "x", so that
        // together with this app's own device two exist; check("2") below expects a 2 on screen.
        synchronized(backend) { backend.devices["other"] = Device(member().id, backend.tokens.keys.first(), "x") }
        connect()
        check("断开连接")
        // The connected timer starts from zero, so shortly after connecting it reads 00:00:0 and
        // one more digit.
        assertTrue(screen().any { Regex("00:00:0\\d").matches(it) })
        check("2")
        // The device this app registered is the one whose password is not the "x" given to the
        // extra device.
        val device = backend.devices.values.first { it.password != "x" }
        // First server of the first outbound in the config last handed to the core; it must carry
        // the node's address and the user m<member id> with this device's password.
        val node = JSONObject(Libv2ray.lastConfig!!).getJSONArray("outbounds").getJSONObject(0)
            .getJSONObject("settings").getJSONArray("servers").getJSONObject(0)
        assertEquals("127.0.0.1:1080", node.getString("address") + ":" + node.getInt("port"))
        assertEquals("m${member().id} ${device.password}", node.getJSONArray("users").getJSONObject(0).run { getString("user") + " " + getString("pass") })
        assertTrue(CoreController.running)
        // The last line of the args file is the latest tun2socks launch, which must point at the
        // local SOCKS inbound on 10808, the port buildSocksConfig listens on (see the last test).
        assertTrue(File(HostSystem.tun2socksDir, "libtun2socks.so.args").readLines().last().contains("--socks-server-addr 127.0.0.1:10808"))
        // A second connect while connected replaces the tunnel rather than leaving the old one running.
        val (tun, process) = MyVpnService.tunFd!! to MyVpnService.tunProcess!!
        // Calls connect directly on the activity's LineViewModel with the first device key and a
        // line name, without going through the UI.
        ViewModelProvider(compose.activity)[LineViewModel::class.java].connect(backend.devices.keys.first(), "上海市#1")
        settle(1000)
        // The old tun2socks process must exit within 5 s and its tun descriptor must be closed,
        // while the process now in MyVpnService.tunProcess is alive.
        assertTrue(process.waitFor(5, TimeUnit.SECONDS))
        assertFalse(tun.fileDescriptor.valid())
        assertTrue(MyVpnService.tunProcess!!.isAlive)
        click("断开连接")
        check("点击连接")
        assertNull(HostSystem.vpn)
        assertFalse(CoreController.running)
    }

    @Test
    fun loggedOutConnectLogsInThenConnects() {
        settle(500)
        // A member who is not signed in: tapping connect leads to login, and after login the app
        // returns Home and connects with no second tap.
        backend.addMember("13900000002", "pw123456")
        grant()
        click("点击连接")
        click("密码登录")
        type(0, "13900000002")
        type(1, "pw123456")
        click("登录")
        click("同意并继续")
        settle(1500)
        click("稍后再说")
        check("断开连接")
        assertNotNull(HostSystem.vpn)
        click("断开连接")
    }

    @Test
    fun deniedVpnConsentStaysDisconnected() {
        settle(500)
        login()
        grant()
        home()
        // The host now refuses VPN consent, so the connect ends with this toast and nothing is
        // started.
        HostSystem.vpnConsent = false
        connect()
        assertEquals("用户未授权，无法建立 VPN", toast())
        check("点击连接")
        assertNull(HostSystem.vpn)
        // Called without a launcher, it starts no service while consent is missing.
        connectVpn(app, "127.0.0.1", 1080)
        settle()
        assertNull(HostSystem.vpn)
    }

    @Test
    fun nodeReplyWithoutDataEndsTheConnect() = runBlocking {
        val api = Proxy.newProxyInstance(LinesApi::class.java.classLoader, arrayOf(LinesApi::class.java)) { _, _, _ -> ApiResp(0, null, "") } as LinesApi
        val repo = LineRepository(api)
        repo.connect("mac", "北京市#1")
        assertFalse(repo.state.value.isConnecting)
        assertEquals(false, repo.connectEvent.first())
    }

    @Test
    fun heartbeatCallingDeviceInvalidDisconnects() {
        settle(500)
        login()
        grant()
        home()
        connect()
        check("断开连接")
        // With every token cleared the server no longer knows this device; stop() then start()
        // with the device key restarts the heartbeat so its next beat meets that refusal.
        synchronized(backend) { backend.tokens.clear() }
        val lines = ViewModelProvider(compose.activity)[LineViewModel::class.java]
        lines.stop()
        lines.start(backend.devices.keys.first())
        settle(1000)
        check("断开连接")
        check("点击连接")
        assertNull(HostSystem.vpn)
        assertFalse(CoreController.running)
    }

    @Test
    fun socksConfigHasLocalInboundAndNodeOutbound() {
        val config = JSONObject(buildSocksConfig("1.2.3.4", 443, "u", "p"))
        val inbound = config.getJSONArray("inbounds").getJSONObject(0)
        assertEquals("127.0.0.1:10808 socks", "${inbound.getString("listen")}:${inbound.getInt("port")} ${inbound.getString("protocol")}")
        val server = config.getJSONArray("outbounds").getJSONObject(0).getJSONObject("settings").getJSONArray("servers").getJSONObject(0)
        assertEquals("""{"address":"1.2.3.4","port":443,"users":[{"user":"u","pass":"p"}]}""", server.toString())
        // Each pair lacks a user or a password, either null or empty, and then the server entry
        // must have no users key at all.
        for ((u, p) in listOf(null to "p", "u" to "", null to null)) {
            val s = JSONObject(buildSocksConfig("h", 1, u, p)).getJSONArray("outbounds").getJSONObject(0).getJSONObject("settings")
            assertFalse(s.getJSONArray("servers").getJSONObject(0).has("users"))
        }
    }
}
