/*
 * Decides whether one-tap login can be offered: shouldOneTap needs both a SIM in the ready state
 * and mobile data switched on.
 */
package com.welmetec.zspeed.util

import android.content.Context
import android.net.ConnectivityManager
import android.telephony.TelephonyManager

fun hasSim(context: Context): Boolean =
    (context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager).simState ==
            TelephonyManager.SIM_STATE_READY

/**
 * Reads the mobile data switch through a reflected ConnectivityManager method. Any failure, such
 * as the method being missing or refused, reports false, so one-tap is then not offered.
 */
fun isMobileDataEnabled(context: Context): Boolean {
    return try {
        val m = ConnectivityManager::class.java.getDeclaredMethod("getMobileDataEnabled")
        m.isAccessible = true
        m.invoke(context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager)
                as Boolean
    } catch (e: Throwable) {
        false
    }
}

fun shouldOneTap(context: Context) = hasSim(context) && isMobileDataEnabled(context)
