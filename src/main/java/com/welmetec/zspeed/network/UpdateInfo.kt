/*
 * Result of UpdateApi.check: version code and name, force flag, changelog, APK size and URL, plus
 * WeCom and id fields.
 */
package com.welmetec.zspeed.network

data class UpdateInfo(
    val versionCode: Int,
    val versionName: String,
    val force: Boolean,
    val changelog: String,
    val sizeBytes: Long,
    val apkUrl: String,
    val weComUrl: String,
    val guest: String,
    val weComEnable: Boolean,
    val appId: String,
    val corpId: String
)
