/*
 * About page drawn inside PageScaffold. It shows the app icon, the app name and the version string
 * exactly as passed in. Below that, a white card holds two rows whose clicks go straight to
 * onOpenTerms and onOpenPrivacy.
 */
package com.welmetec.zspeed.profile

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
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

@Composable
fun AboutScreen(
    version: String,
    onBack: () -> Unit,
    onOpenTerms: () -> Unit,
    onOpenPrivacy: () -> Unit
) {
    // The title and onBack go to PageScaffold. Both Columns below are its content, stacked in
    // order.
    PageScaffold("关于我们", onBack) {
        // 应用图标、名称与版本号
        Column(
            Modifier.fillMaxWidth().padding(top = 48.dp, bottom = 32.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // contentDescription is null, so accessibility services skip the icon; the name text
            // below carries the meaning.
            Image(
                painterResource(R.mipmap.icon),
                contentDescription = null,
                modifier = Modifier.size(80.dp).clip(RoundedCornerShape(18.dp))
            )
            Spacer(Modifier.height(12.dp))
            Text("Z加速", color = Color(0xFF2B2F36), fontSize = 20.sp, fontWeight = FontWeight.Bold)
            Spacer(Modifier.height(6.dp))
            Text("版本号 $version", color = Color(0xFF98A2B3), fontSize = 14.sp)
        }
        // Padding is applied before clip, leaving 16dp outside the card. Clip is applied before
        // background, so the white fill follows the 12dp rounded corners.
        Column(
            Modifier.padding(horizontal = 16.dp).clip(RoundedCornerShape(12.dp)).background(Color.White)
        ) {
            InfoRow("用户协议", onClick = onOpenTerms)
            InfoRow("隐私政策", onClick = onOpenPrivacy)
        }
    }
}
