/*
 * Immutable state of the QR dialog: visibility, title, bitmap and dismiss callback.
 */
package com.welmetec.zspeed.vm

import android.graphics.Bitmap

data class GlobalQrDialogState(
    val visible: Boolean = false,
    val title: String = "",
    val bitmap: Bitmap? = null,
    val onDismiss: (() -> Unit)? = null
)
