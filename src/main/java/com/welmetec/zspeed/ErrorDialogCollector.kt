/*
 * Passes every string emitted by a collected flow to the dialog view model as an error message.
 */
package com.welmetec.zspeed

import com.welmetec.zspeed.vm.GlobalDialogViewModel
import kotlinx.coroutines.flow.FlowCollector

class ErrorDialogCollector(
    private val dialogVM: GlobalDialogViewModel
) : FlowCollector<String> {
    override suspend fun emit(value: String) {
        dialogVM.showError(value)
    }
}
