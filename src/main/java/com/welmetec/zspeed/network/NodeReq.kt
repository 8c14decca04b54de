/*
 * Request body pairing a macName with a nodeName.
 */
package com.welmetec.zspeed.network

data class NodeReq(val macName: String, val nodeName: String)
