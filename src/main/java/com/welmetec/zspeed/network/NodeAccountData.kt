/*
 * Node connection details (address, account, password, port and name), each with a default value.
 */
package com.welmetec.zspeed.network

data class NodeAccountData(
    val ip: String = "203.0.113.10",
    val account: String = "node_user",
    val password: String = "YOUR_NODE_PASSWORD",
    val port: String = "18081",
    val nodeName: String = ""
)
