/*
 * Formats epoch-millisecond timestamps as local date-time text and as a days, hours and minutes
 * countdown to a target time.
 */
package com.welmetec.zspeed.util

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit

fun formatTimestamp(timestamp: Long): String =
    SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(Date(timestamp))

fun formatRemainingTime(targetTimestamp: Long): String {
    val diff = targetTimestamp - System.currentTimeMillis()
    // A target now or in the past gives an all-zero countdown instead of negative numbers.
    if (diff <= 0) return "0天0小时0分"
    val days = TimeUnit.MILLISECONDS.toDays(diff)
    // Hours and minutes are what is left after whole days and hours. A diff of 90,061,000 ms gives
    // 1 day, 25 total hours and 1501 total minutes, so the result is 1天1小时1分, and leftover seconds
    // are dropped.
    val hours = TimeUnit.MILLISECONDS.toHours(diff) % 24
    val minutes = TimeUnit.MILLISECONDS.toMinutes(diff) % 60
    return "${days}天${hours}小时${minutes}分"
}
