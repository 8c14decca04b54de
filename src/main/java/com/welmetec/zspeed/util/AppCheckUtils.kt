package com.welmetec.zspeed.util

import android.content.Context
import android.content.pm.PackageManager

object AppCheckUtils {
    fun isWxInstalled(context: Context) = isInstalled(context, "com.tencent.mm")

    fun isAliPayInstalled(context: Context) = isInstalled(context, "com.eg.android.AlipayGphone")

    private fun isInstalled(context: Context, pkg: String): Boolean = try {
        context.packageManager.getPackageInfo(pkg, 0)
        true
    } catch (e: PackageManager.NameNotFoundException) {
        false
    }
}
