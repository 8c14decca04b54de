/*
 * Draws a province's area name as a grey 12 sp title, with 16 dp horizontal and 6 dp vertical
 * padding, for use as one lazy list item; its only input is province.area.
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

private class ProvinceTitleItem(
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
