// Stand-in for the app's backend server (api.service.example/app-api), which can't be had: a small
// working replacement on its own in-memory data, served on 127.0.0.1 only.
package com.welmetec.zspeed.stub.backend

import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.security.MessageDigest
import kotlin.random.Random

class Member(val id: Long, val mobile: String, var password: String, var certStatus: Int = 0,
             var coin: Long = 0, var online: Int = 1, var endTime: Long = 0,
             var oneTapRegister: Boolean = false, var channel: String = "")
data class SmsCode(val code: String, val scene: String)
class Device(val memberId: Long, val token: String, val password: String)
data class Node(val nodeName: String, val status: String = "优秀", val active: Boolean = false)
data class Area(val area: String, val son: List<Node>)
data class Plan(val packageName: String, val coin: Int, val id: Long)
class Order(val id: String, val memberId: Long, val body: String, val createTime: Long, var status: Int = 0)
class UpdateOffer(var versionCode: Int = 20251128, var versionName: String = "2025.11.28",
                  var force: Boolean = false, var changelog: String = "修复已知问题",
                  var weComUrl: String = "", var guest: String = "客服在线时间 9:00-21:00，请稍后再试",
                  var weComEnable: Boolean = true, var appId: String = "wx0000000000000000",
                  var corpId: String = "ww0000000000000000")

private class Fail(val code: Int, msg: String, val exit: Boolean = false) : Exception(msg)

/** State is read and changed under synchronized(this); test code altering it should do the same. */
class BackendStub(port: Int = 0) {
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)
    val baseUrl = "http://127.0.0.1:${server.address.port}/app-api/"

    val members = mutableListOf<Member>()
    val smsCodes = mutableMapOf<String, SmsCode>()      // phone -> last code sent
    val registerCodes = mutableMapOf<String, String>()  // phone -> one-tap registration code
    val tokens = mutableMapOf<String, Long>()           // token -> member id
    val devices = mutableMapOf<String, Device>()        // macName -> device
    val certs = mutableMapOf<String, Long>()            // certify id -> member id
    val orders = mutableListOf<Order>()
    val areas = mutableListOf(
        Area("北京", listOf(Node("北京市#1"), Node("北京市#2", "良好"))),
        Area("上海", listOf(Node("上海市#1"), Node("上海市#2", "一般"))),
        Area("广东", listOf(Node("广州市#1"), Node("深圳市#1", "良好"), Node("深圳市#2"), Node("东莞市#1"))),
        Area("浙江", listOf(Node("杭州市#1"), Node("宁波市#1", "良好"))),
        Area("四川", listOf(Node("成都市#1"), Node("成都市#2", "一般"))),
    )
    val plans = mutableListOf(Plan("月卡", 1990, 1), Plan("季卡", 4990, 2), Plan("年卡", 16800, 3))
    val update = UpdateOffer(weComUrl = "${baseUrl}kf")
    val apk = ByteArray(64 * 1024) { (it * 31 + 7).toByte() }

    private val json = Moshi.Builder().add(KotlinJsonAdapterFactory()).build().adapter(Any::class.java)
    private var nextId = 10001L

    init {
        server.createContext("/app-api/") { ex -> synchronized(this) { handle(ex) } }
    }

    fun start() = server.start()
    fun stop() = server.stop(0)

    fun addMember(mobile: String, password: String) = Member(nextId++, mobile, password).also { members += it }

    private fun handle(ex: HttpExchange) {
        val path = ex.requestURI.path.removePrefix("/app-api/")
        if (path == "download/app.apk") return send(ex, 200, apk, "application/vnd.android.package-archive")
        val query = ex.requestURI.rawQuery.orEmpty().split("&").filter { "=" in it }
            .associate { it.substringBefore("=") to URLDecoder.decode(it.substringAfter("="), "UTF-8") }
        val text = ex.requestBody.readBytes().decodeToString()
        @Suppress("UNCHECKED_CAST")
        val body = (if (text.isBlank()) emptyMap<String, Any?>() else json.fromJson(text)) as Map<String, Any?>
        val reply = try {
            mapOf("code" to 0, "data" to route(path, body, query, ex.requestHeaders.getFirst("Authorization")), "msg" to "")
        } catch (e: Fail) {
            if (e.exit) ex.responseHeaders.add("exit", "1")
            mapOf("code" to e.code, "msg" to e.message)
        } catch (e: NoSuchElementException) {
            return send(ex, 404, "not found".toByteArray(), "text/plain")
        }
        println("[backend] ${ex.requestMethod} $path -> ${reply["code"]} ${reply["msg"]}")
        send(ex, 200, json.toJson(reply).toByteArray(), "application/json; charset=utf-8")
    }

    private fun send(ex: HttpExchange, status: Int, bytes: ByteArray, type: String) {
        ex.responseHeaders.add("Content-Type", type)
        ex.sendResponseHeaders(status, bytes.size.toLong())
        ex.responseBody.use { it.write(bytes) }
    }

    private fun route(path: String, b: Map<String, Any?>, q: Map<String, String>, auth: String?): Any? {
        fun s(k: String) = b[k]?.toString().orEmpty()
        fun me() = member(auth)
        val now = System.currentTimeMillis()
        return when (path) {
            "member/verify-and-send" -> {
                val phone = s("phone")
                if (phone.length < 6 || s("validate") != md5(phone.take(6))) throw Fail(1, "校验失败，请重试")
                val code = Random.nextInt(1_000_000).toString().padStart(6, '0')
                smsCodes[phone] = SmsCode(code, s("scene"))
                println("[backend] SMS code for $phone: $code (scene ${s("scene")})")
                if (find(phone) == null) 0 else 1
            }
            "member/sms-login" -> {
                val m = find(s("mobile")) ?: throw Fail(1, "该手机号未注册")
                takeCode(m.mobile, s("code"), "user-sms-login")
                login(m)
            }
            "member/login" -> {
                val m = find(s("mobile"))
                if (m == null || m.password != s("password")) throw Fail(1, "账号或密码错误")
                login(m)
            }
            "member/register" -> {
                val phone = s("mobile")
                if (find(phone) != null) throw Fail(1, "该手机号已注册")
                if (s("password").isBlank()) throw Fail(1, "请输入密码")
                if (registerCodes[phone] == s("code")) registerCodes.remove(phone)
                else takeCode(phone, s("code"), "user-sms-login")
                login(addMember(phone, s("password")).apply { oneTapRegister = b["oneTapRegister"] == true; channel = s("channel") })
            }
            "member/reset-password" -> {
                val m = find(s("mobile")) ?: throw Fail(1, "该手机号未注册")
                takeCode(m.mobile, s("code"), "user-sms-reset-password")
                m.password = s("password")
                true
            }
            "member/update-password" -> {
                val m = me()
                if (m.password != s("oldPassword")) throw Fail(1, "原密码错误")
                m.password = s("password")
                true
            }
            "member/user/get" -> profile(me(), null)
            "member/mobile-logout" -> {
                me()
                tokens.remove(bearer(auth))
                devices.remove(s("macName"))
                true
            }
            "member/user/logoff" -> {
                val m = me()
                members.remove(m)
                tokens.values.removeAll { it == m.id }
                devices.values.removeAll { it.memberId == m.id }
                true
            }
            "member/one-tap-login" -> {
                val phone = s("token").removePrefix("mobile:")
                if (!s("token").startsWith("mobile:") || phone.isBlank()) throw Fail(1, "一键登录失败，请使用其他方式登录")
                val m = find(phone)
                if (m != null) profile(m, newToken(m)) + ("code" to "")
                else mapOf("code" to hex(8).also { registerCodes[phone] = it }, "mobile2" to phone)
            }
            "member/cert", "member/ios-cert" -> {
                val m = me()
                if (s("certName").isBlank()) throw Fail(1, "请输入真实姓名")
                if (!idNumberOk(s("certNo").uppercase())) throw Fail(1, "身份证号码不正确")
                val id = hex(16)
                certs[id] = m.id
                mapOf("img" to "${baseUrl}cert/$id", "certId" to id, "face" to true)
            }
            "member/cert-query", "member/ios-cert-query" -> {
                me()
                val m = members.find { it.id == certs[s("certifyId")] } ?: throw Fail(1, "认证记录不存在")
                m.certStatus = 1
                true
            }
            "user/node/list" -> areas
            "user/node/getNode" -> {
                val m = me()
                if (m.endTime <= now) throw Fail(1, "您还不是会员，请先开通会员")
                if (areas.none { a -> a.son.any { it.nodeName == s("nodeName") } }) throw Fail(1, "线路不存在")
                val d = Device(m.id, bearer(auth), hex(8)).also { devices[s("macName")] = it }
                mapOf("ip" to "127.0.0.1", "port" to "1080", "account" to "m${m.id}", "password" to d.password, "nodeName" to s("nodeName"))
            }
            "user/node/verifyApp-v2" -> {
                val d = devices[s("macName")]
                val valid = d != null && active(d)
                mapOf("valid" to valid, "usingOnline" to if (d == null) 0 else devices.values.count { it.memberId == d.memberId && active(it) })
            }
            "user/combo/list" -> plans
            "pay/coin-order/createV2" -> {
                val m = me()
                val plan = plans.find { it.id == (b["comboId"] as? Number)?.toLong() } ?: throw Fail(1, "套餐不存在")
                val num = (b["num"] as? Number)?.toInt() ?: 1
                if (num < 1) throw Fail(1, "设备数量不正确")
                val o = Order("$now${orders.size + 1}", m.id, "${plan.packageName} x$num", now).also { orders += it }
                val pay = "${baseUrl}pay/${o.id}"
                val wx = mutableMapOf<String, Any>("appId" to update.appId, "partnerId" to "1900000001", "prepayId" to "wx${o.id}",
                    "nonceStr" to hex(16), "timeStamp" to now / 1000, "packageValue" to "Sign=WXPay")
                wx["sign"] = md5(wx.toSortedMap().entries.joinToString("&")).uppercase()
                mapOf("orderId" to o.id, "createtime" to "$now", "alipay" to pay, "result" to pay, "wxpay" to wx)
            }
            "pay/coin-order/page" -> {
                val id = me().id
                val mine = orders.filter { it.memberId == id }.sortedByDescending { it.createTime }
                val size = q["pageSize"]?.toIntOrNull() ?: 20
                val page = q["page"]?.toIntOrNull() ?: 1
                mapOf("total" to mine.size, "list" to mine.drop((page - 1).coerceAtLeast(0) * size).take(size).map {
                    mapOf("id" to it.id, "body" to it.body, "createTime" to it.createTime, "status" to it.status)
                })
            }
            "member/update/check" -> with(update) {
                mapOf("versionCode" to versionCode, "versionName" to versionName, "force" to force, "changelog" to changelog,
                    "sizeBytes" to apk.size.toLong(), "apkUrl" to "${baseUrl}download/app.apk", "weComUrl" to weComUrl,
                    "guest" to guest, "weComEnable" to weComEnable, "appId" to appId, "corpId" to corpId)
            }
            else -> throw NoSuchElementException(path)
        }
    }

    private fun find(mobile: String) = members.find { it.mobile == mobile }

    private fun bearer(auth: String?) = auth?.removePrefix("Bearer ")?.trim().orEmpty()

    /** No header: a plain 401; an unknown or revoked token, or a deleted member: forced logout. */
    private fun member(auth: String?): Member {
        if (bearer(auth).isEmpty()) throw Fail(401, "请先登录")
        return members.find { it.id == tokens[bearer(auth)] } ?: throw Fail(401, "登录失效", exit = true)
    }

    private fun active(d: Device) = tokens[d.token] == d.memberId && members.any { it.id == d.memberId }

    /** The code must be the last one sent to the phone, for the scene; it is used up. */
    private fun takeCode(phone: String, code: String, scene: String) {
        if (code.isBlank() || smsCodes[phone] != SmsCode(code, scene)) throw Fail(1, "验证码错误")
        smsCodes.remove(phone)
    }

    private fun newToken(m: Member) = hex(32).also { tokens[it] = m.id }

    private fun login(m: Member) = profile(m, newToken(m))

    private fun profile(m: Member, token: String?) = mapOf("id" to m.id, "token" to token, "mobile" to m.mobile,
        "certStatus" to m.certStatus, "coin" to m.coin, "online" to m.online, "endTime" to m.endTime)

    private fun hex(n: Int) = (1..n).map { "0123456789abcdef"[Random.nextInt(16)] }.joinToString("")
}

fun md5(s: String) = MessageDigest.getInstance("MD5").digest(s.toByteArray()).joinToString("") { "%02x".format(it) }

/** 18-character resident ID number: 17 digits, then the GB 11643 check character. */
fun idNumberOk(no: String): Boolean {
    if (!Regex("\\d{17}[\\dX]").matches(no)) return false
    val w = intArrayOf(7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2)
    return "10X98765432"[(0 until 17).sumOf { (no[it] - '0') * w[it] } % 11] == no[17]
}

fun main(args: Array<String>) {
    val stub = BackendStub(args.firstOrNull()?.toInt() ?: 8089)
    stub.start()
    println("[backend] listening on ${stub.baseUrl}")
}
