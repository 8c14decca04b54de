/*
 * Keeps one app-wide loading flag and message in Compose state; show sets both, hide clears only
 * the flag.
 */
package com.welmetec.zspeed.util

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

object GlobalLoading {
    var isShowing by mutableStateOf(false)
    var message by mutableStateOf("加载中...")
    fun show(msg: String = "加载中...") { message = msg; isShowing = true }
    fun hide() { isShowing = false }
}
