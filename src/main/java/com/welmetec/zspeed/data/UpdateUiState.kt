/*
 * Describes an offered app update and its download: availability, force flag, version text, byte
 * progress, phase and local APK file.
 */
package com.welmetec.zspeed.data

import java.io.File

data class UpdateUiState(
    val available: Boolean = false,
    val force: Boolean = false,
    val versionName: String = "",
    val changelog: String = "",
    val total: Long = 0L,
    val downloaded: Long = 0L,
    val phase: Phase = Phase.Idle,
    val localApk: File? = null,
) {
    enum class Phase { Idle, Downloading, Verifying, Ready, Failed }
}
