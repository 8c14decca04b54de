// Stand-in for the Meiqia customer-service SDK's setup, which no registry serves.
// It registers no client with a server: it keeps the app key and hands back a generated id.
package com.meiqia.meiqiasdk.util

import android.content.Context
import com.meiqia.core.callback.OnInitCallback
import java.util.UUID

object MQConfig {
    var appKey: String? = null
        private set

    fun init(context: Context, appKey: String, callback: OnInitCallback) {
        this.appKey = appKey
        callback.onSuccess(UUID.randomUUID().toString())
    }
}
