/*
 * Device-management page that shows two counts side by side as equal-width white cards: onlineData
 * under the purchased-devices label and usingOnline under the online-devices label. Each count is
 * printed as a plain integer with no range check, so zero or negative values appear as given.
 */
package com.welmetec.zspeed.profile

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.welmetec.zspeed.R

/**
 * 设备管理：已购设备数与当前在线设备数。
 */
@Composable
fun DeviceStatsCard(onlineData: Int, usingOnline: Int, popProfile: () -> Unit) {
    PageScaffold("设备管理", popProfile) {
        Row(Modifier.padding(16.dp), horizontalArrangement = Arrangement.spacedBy(12.dp)) {
            StatItem(R.mipmap.device, "已购设备", onlineData)
            StatItem(R.mipmap.online_device, "在线设备", usingOnline)
        }
    }
}

/**
 * Declared as a RowScope extension so that weight(1f) can split the row; each card takes half the
 * width left after the 12dp gap.
 */
@Composable
private fun RowScope.StatItem(icon: Int, label: String, count: Int) {
    Column(
        Modifier
            .weight(1f)
            .clip(RoundedCornerShape(12.dp))
            .background(Color.White)
            .padding(vertical = 20.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Image(painterResource(icon), contentDescription = null, modifier = Modifier.size(40.dp))
        Spacer(Modifier.height(8.dp))
        // The number is drawn larger and in blue, above its grey label.
        Text("$count", color = Color(0xFF2A74FF), fontSize = 24.sp, fontWeight = FontWeight.Bold)
        Text(label, color = Color(0xFF606266), fontSize = 14.sp)
    }
}
