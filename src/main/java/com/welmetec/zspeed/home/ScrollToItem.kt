package com.welmetec.zspeed.home

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CancellationException

/**
 * Scrolls the list to one index, then clears the manual target.
 */
internal suspend fun scrollToItem(
    rightListState: LazyListState,
    targetIdx: Int,
    manualScrollTarget: MutableState<String?>
) {
    // Fall back to an instant jump if the animated scroll fails, but not when it is cancelled (a
    // drag or the caller's scope), which stands.
    try {
        rightListState.animateScrollToItem(targetIdx)
    } catch (e: CancellationException) {
        throw e
    } catch (_: Throwable) {
        rightListState.scrollToItem(targetIdx)
    } finally {
        // Cleared however the scroll ends, so the manual target stays set for the whole scroll.
        manualScrollTarget.value = null
    }
}
