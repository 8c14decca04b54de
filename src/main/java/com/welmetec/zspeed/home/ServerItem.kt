/*
 * Server entry keyed by node name; status and active flag have defaults.
 */
package com.welmetec.zspeed.home

data class ServerItem(val nodeName: String, val status: String = "优秀", val active: Boolean = false)
