package com.welmetec.zspeed.util

import android.content.Context
import android.os.Build
import android.util.Base64
import java.io.File
import java.security.MessageDigest

object Utils {
    /** Directory for the core's data files, created on first use. */
    fun userAssetPath(context: Context): String =
        File(context.filesDir, "assets").apply { mkdirs() }.absolutePath

    /**
     * Stable per device: base64url of the SHA-256 (32 bytes) of the build fingerprint.
     */
    val deviceIdForXUDPBaseKey: String by lazy {
        val digest = MessageDigest.getInstance("SHA-256").digest(Build.FINGERPRINT.toByteArray())
        Base64.encodeToString(digest, Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP)
    }
}
