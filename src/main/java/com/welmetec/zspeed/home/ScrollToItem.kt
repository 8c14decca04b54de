package com.welmetec.zspeed.home

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState

/**
 * Scrolls the list to one index, then clears the manual target.
 */
internal suspend fun scrollToItem(
    rightListState: LazyListState,
    targetIdx: Int,
    manualScrollTarget: MutableState<String?>
) {
    // Fall back to an instant jump if the animated scroll fails
    try {
        rightListState.animateScrollToItem(targetIdx)
    } catch (_: Throwable) {
        rightListState.scrollToItem(targetIdx)
    }
    // Cleared after either scroll path finishes, so the manual target stays set for the whole
    // scroll.
    manualScrollTarget.value = null
}
