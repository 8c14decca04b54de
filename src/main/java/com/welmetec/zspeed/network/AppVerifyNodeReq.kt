/*
 * Wraps a single macName string, which AuthApi.logout sends as its request body.
 */
package com.welmetec.zspeed.network

data class AppVerifyNodeReq(val macName: String)
