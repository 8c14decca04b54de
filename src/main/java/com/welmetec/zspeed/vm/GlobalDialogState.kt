/*
 * Immutable state of the error dialog: visibility, text and dismiss callback.
 */
package com.welmetec.zspeed.vm

data class GlobalDialogState(
    val visible: Boolean = false,
    val message: String = "",
    val onDismiss: (() -> Unit)? = null
)
