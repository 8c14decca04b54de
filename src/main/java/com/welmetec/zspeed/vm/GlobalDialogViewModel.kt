/*
 * Holds two independent dialog states, one for errors and one for QR codes, as read-only
 * StateFlows the UI collects. Each show call replaces the whole state, including any earlier
 * onDismiss callback. Each dismiss call copies the state with only visible set to false, so the
 * message, bitmap and callback stay until the next show.
 */
package com.welmetec.zspeed.vm

import android.graphics.Bitmap
import androidx.lifecycle.ViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class GlobalDialogViewModel : ViewModel() {
    private val _dialogState = MutableStateFlow(GlobalDialogState())
    val dialogState: StateFlow<GlobalDialogState> = _dialogState.asStateFlow()

    private val _qrDialogState = MutableStateFlow(GlobalQrDialogState())
    val qrDialogState: StateFlow<GlobalQrDialogState> = _qrDialogState.asStateFlow()

    // 显示二维码 Dialog
    fun showQr(title: String, bitmap: Bitmap, onDismiss: (() -> Unit)? = null) {
        _qrDialogState.value = GlobalQrDialogState(
            visible = true,
            title = title,
            bitmap = bitmap,
            onDismiss = onDismiss
        )
    }

    // 隐藏二维码 Dialog
    fun dismissQr() {
        _qrDialogState.value = _qrDialogState.value.copy(visible = false)
    }

    fun showError(message: String, onDismiss: (() -> Unit)? = null) {
        _dialogState.value = GlobalDialogState(
            visible = true,
            message = message,
            onDismiss = onDismiss
        )
    }

    fun dismiss() {
        _dialogState.value = _dialogState.value.copy(visible = false)
    }
}
