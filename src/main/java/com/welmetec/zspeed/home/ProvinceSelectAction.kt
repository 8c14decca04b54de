/*
 * Selects a tapped province, sets it as the manual scroll target, and scrolls the right list to
 * that province's header, whose index is found by its key in rightKeys.
 */
package com.welmetec.zspeed.home

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

private class ProvinceSelectAction(
    private val province: ProvinceServers,
    private val rightKeys: List<String>,
    private val scope: CoroutineScope,
    private val selectedProvince: MutableState<String>,
    private val manualScrollTarget: MutableState<String?>,
    private val rightListState: LazyListState
) : () -> Unit {
    override fun invoke() {
        selectedProvince.value = province.area
        manualScrollTarget.value = province.area

        val headerKey = provinceKey(province.area)
        val idx = rightKeys.indexOf(headerKey)
        // If the header key is absent, indexOf gives -1, so no scroll starts and
        // manualScrollTarget stays set.
        if (idx >= 0) scope.launch { scrollToItem(rightListState, idx, manualScrollTarget) }
    }
}
