// Stand-in for Umeng's crash SDK entry (com.uc.crashsdk.export.CrashApi): the served apm AAR is
// native code only and can't run here. It keeps the custom info the app reports.
package com.uc.crashsdk.export

import android.os.Bundle

class CrashApi private constructor() {
    val customInfo = Bundle()

    fun updateCustomInfo(info: Bundle) {
        customInfo.putAll(info)
    }

    companion object {
        private val instance = CrashApi()

        fun getInstance() = instance
    }
}
