// Stand-in for the Alipay identity-verification SDK (MPVerifyService, ServiceFactory), which no
// registry serves. No face check is rebuilt: each request is recorded and answered once with
// resultStatus 9000; the app then asks its backend for the result.
package com.alipay.mobile.android.verify.sdk

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import com.alibaba.fastjson.JSONObject
import com.alipay.mobile.android.verify.sdk.interfaces.IService

object MPVerifyService {
    var context: Context? = null
        private set
    var userAgreed = false
        private set

    fun setup(context: Context) {
        this.context = context.applicationContext
    }

    fun markUserAgreedPrivacyPolicy(context: Context) {
        userAgreed = true
    }
}

class ServiceFactory private constructor(val activity: Activity) {
    fun build(): IService = IService { params, _, callback ->
        requests += params
        Handler(Looper.getMainLooper()).post { callback.onResponse(mapOf("resultStatus" to "9000")) }
    }

    companion object {
        // Every request the app started, oldest first.
        val requests = mutableListOf<JSONObject>()

        fun create(activity: Activity) = ServiceFactory(activity)
    }
}
