/*
 * Renders a real-name verification prompt as a vertical card: a title, an illustration panel, two
 * lines of explanation, a gradient confirm button and an optional dismiss link. It holds no state
 * of its own. It only lays out content and forwards taps to the caller's callbacks. onConfirm
 * fires from the button, and onClose both decides whether the dismiss link exists and handles its
 * tap.
 */
package com.welmetec.zspeed.home

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.welmetec.zspeed.R

/**
 * 实名认证弹窗内容（首页"未实名认证"提示）。
 * 仅在 onClose 不为空时显示"稍后再说"。
 */
@Composable
fun RealnamePromptDialogContent(onConfirm: () -> Unit, onClose: (() -> Unit)?) {
    // Width is bounded to 280–340dp, so the card neither shrinks nor stretches with the host
    // dialog; the padding is applied inside that range.
    Column(
        modifier = Modifier
            .widthIn(min = 280.dp, max = 340.dp)
            .padding(horizontal = 20.dp, vertical = 16.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(
            text = "身份认证",
            modifier = Modifier.padding(top = 6.dp, bottom = 8.dp),
            fontSize = 18.sp,
            color = Color(0xFF222222),
            fontWeight = FontWeight.SemiBold
        )

        // Clipping comes before the background so the fill takes the 12dp rounded corners; the
        // panel's fixed 220×120 size caps the image's constraints.
        Box(
            modifier = Modifier
                .size(220.dp, 120.dp)
                .clip(RoundedCornerShape(12.dp))
                .background(Color(0xFFF2F7FF)),
            contentAlignment = Alignment.Center
        ) {
            // A null contentDescription marks the illustration as decorative, so accessibility
            // services skip it.
            Image(
                painter = painterResource(id = R.mipmap.cert_dialog),
                contentDescription = null
            )
        }

        Spacer(modifier = Modifier.height(12.dp))

        // The explicit newline forces the two-line split, and the 20sp line height spaces the 14sp
        // text evenly.
        Text(
            text = "为保障您的账户安全\n请尽快完成实名认证",
            modifier = Modifier.padding(horizontal = 8.dp),
            fontSize = 14.sp,
            color = Color(0xFF606266),
            textAlign = TextAlign.Center,
            lineHeight = 20.sp
        )

        Spacer(modifier = Modifier.height(16.dp))

        // A corner radius of 22dp is half of the 44dp height, giving a pill shape; clipping before
        // clickable also confines the ripple to that pill.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(44.dp)
                .clip(RoundedCornerShape(22.dp))
                .background(
                    Brush.horizontalGradient(
                        listOf(Color(0xFF3D7BFF), Color(0xFF40C9FF))
                    )
                )
                .clickable(onClick = onConfirm),
            contentAlignment = Alignment.Center
        ) {
            Text(text = "立即认证", color = Color.White, fontSize = 16.sp)
        }

        // The null check smart-casts onClose to a non-null type, so it can be passed directly to
        // clickable.
        if (onClose != null) {
            Spacer(modifier = Modifier.height(8.dp))

            // Because clickable comes after padding, the tap area includes the 6dp vertical
            // padding around the text.
            Text(
                text = "稍后再说",
                modifier = Modifier
                    .padding(vertical = 6.dp)
                    .clickable(onClick = onClose),
                fontSize = 13.sp,
                color = Color(0xFF9AA0A6)
            )
        }
    }
}
