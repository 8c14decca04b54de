/*
 * Adds one sidebar row per province to a lazy list and, on tap, scrolls a second list to that
 * province's header. A tap marks the province as selected and clears the manual scroll target. A
 * coroutine then finds the header's position, first among the second list's visible items and then
 * in rightKeys, which must hold that list's item keys in display order. The caller owns the
 * selection state, the scroll target and the second list's state, and shares them with these rows.
 */
package com.welmetec.zspeed.home

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.material3.Text
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal fun LazyListScope.ProvinceItemContent(
    items: List<ProvinceServers>,
    rightKeys: List<String>,
    scope: CoroutineScope,
    rightListState: LazyListState,
    selectedProvince: MutableState<String>,
    manualScrollTarget: MutableState<Int?>,
) {
    // Rows are keyed by area. Two provinces with the same area would give duplicate keys, which
    // lazy lists reject. Every row gets a null content type.
    items(
        count = items.size,
        key = ProvinceKey(key = { it.area }, items = items),
        contentType = ProvinceContentType(contentType = ProvinceDefaultContentType, items = items),
    ) { index ->

        val province = items[index]
        // Selection is matched by area name, so whichever string the caller stores decides the
        // highlighted row.
        val selected = province.area == selectedProvince.value

        Box(
            modifier = Modifier
                .fillMaxWidth()
                .background(if (selected) Color.White else Color.Transparent)
                .clickable {
                    selectedProvince.value = province.area
                    manualScrollTarget.value = null
                    scope.launch {
                        // The right list holds headers and server rows, so the province's header
                        // is found by its key, not by the sidebar index.
                        val key = provinceKey(province.area)
                        // Visible items are searched first; if the header is off screen, its place
                        // in rightKeys is used.
                        val groupIndex = rightListState.layoutInfo.visibleItemsInfo.find {
                            it.key == key
                        }?.index ?: rightKeys.indexOf(key)
                        // indexOf returns -1 when the key is missing, so a province without a
                        // header leaves the right list where it is.
                        if (groupIndex >= 0) rightListState.animateScrollToItem(groupIndex)
                    }
                }
                .padding(vertical = 12.dp),
            contentAlignment = Alignment.Center
        ) {
            // A selected row shows bold blue text on white. Other rows show normal grey text on a
            // transparent background.
            Text(
                province.area,
                fontSize = 14.sp,
                color = if (selected) Color(0xFF3D7BFF) else Color(0xFF666666),
                fontWeight = if (selected) FontWeight.Bold else FontWeight.Normal
            )
        }
    }
}
