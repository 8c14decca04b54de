/*
 * Shows a province's area name as a small grey 12 sp label, padded 16 dp horizontally and 6 dp
 * vertically, as one header item of a lazy list; it holds no state and reads only province.area.
 */
package com.welmetec.zspeed.home

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

private class ProvinceHeaderItem(
    private val province: ProvinceServers
) {
    @Composable
    operator fun invoke(item: LazyItemScope) {
        Text(
            text = province.area,
            color = Color(0xFF999999),
            fontSize = 12.sp,
            modifier = Modifier.padding(horizontal = 16.dp, vertical = 6.dp)
        )
    }
}
