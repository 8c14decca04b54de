package com.welmetec.zspeed.util

import org.json.JSONArray
import org.json.JSONObject

/**
 * The core's config: a local SOCKS inbound on 127.0.0.1:10808 (UDP on, as tun2socks uses it) and a
 * SOCKS outbound to the node. Credentials are sent only when both user and pass are given.
 */
fun buildSocksConfig(host: String, port: Int, user: String?, pass: String?): String {
    val server = JSONObject().put("address", host).put("port", port)
    if (!user.isNullOrEmpty() && !pass.isNullOrEmpty()) {
        server.put("users", JSONArray().put(JSONObject().put("user", user).put("pass", pass)))
    }
    val inbound = JSONObject()
        .put("tag", "socks-in")
        .put("listen", "127.0.0.1")
        .put("port", 10808)
        .put("protocol", "socks")
        .put("settings", JSONObject().put("auth", "noauth").put("udp", true))
    val proxy = JSONObject()
        .put("tag", "proxy")
        .put("protocol", "socks")
        .put("settings", JSONObject().put("servers", JSONArray().put(server)))
    val direct = JSONObject().put("tag", "direct").put("protocol", "freedom")
    return JSONObject()
        .put("log", JSONObject().put("loglevel", "warning"))
        .put("inbounds", JSONArray().put(inbound))
        .put("outbounds", JSONArray().put(proxy).put(direct))
        .toString()
}
