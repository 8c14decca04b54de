package com.welmetec.zspeed.util

import android.os.Build

object DeviceUtils {
    /**
     * Decided from the build's own fields: any of the usual emulator markers means a simulator.
     */
    fun isSimulator(): Boolean {
        val fields = listOf(Build.FINGERPRINT, Build.MODEL, Build.MANUFACTURER, Build.HARDWARE, Build.PRODUCT)
            .map { (it ?: "").lowercase() }
        val markers = listOf("generic", "emulator", "sdk_gphone", "goldfish", "ranchu", "android sdk built for")
        return fields.any { f -> markers.any { f.contains(it) } }
    }
}
