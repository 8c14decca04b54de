/*
 * Runs the suspending pre-verification and logs the result; a failure is logged only when it is a
 * VerifyException, and any other failure is dropped.
 */
package com.welmetec.zspeed

import android.util.Log
import cn.fly.verify.common.exception.VerifyException
import com.welmetec.zspeed.util.preVerifySuspend

/**
 * preVerify 并打印日志
 */
suspend fun preVerifyAndLog() {
    preVerifySuspend().fold(
        onSuccess = { Log.d("FlyVerify", "预登录成功") },
        onFailure = { e ->
            if (e is VerifyException) Log.e("FlyVerify", "预登录失败: code=${e.code}, msg=${e.message}")
            else Unit
        }
    )
}
