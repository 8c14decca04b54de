/*
 * Account-deletion page that explains what deletion removes and asks for confirmation twice before
 * acting. The confirm button only sets showConfirm, which opens an AlertDialog. onConfirmDelete
 * runs only from the dialog's own confirm button, after the dialog has been hidden. The bottom
 * cancel box calls onCancel directly, while dismissing the dialog or pressing its cancel button
 * just hides it.
 */
package com.welmetec.zspeed.profile

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
fun DeleteAccountScreen(
    mobile: String,
    onBack: () -> Unit,
    onCancel: () -> Unit,
    onConfirmDelete: () -> Unit
) {
    // 点击“确认注销”先弹出二次确认
    var showConfirm by remember { mutableStateOf(false) }

    PageScaffold("注销账号", onBack) {
        Column(
            Modifier
                .padding(16.dp)
                .clip(RoundedCornerShape(12.dp))
                .background(Color.White)
                .padding(20.dp)
        ) {
            // mobile is shown exactly as passed in, with no masking or formatting.
            Text("您正在注销账号：$mobile", color = Color(0xFF2B2F36), fontSize = 16.sp, fontWeight = FontWeight.Bold)
            Spacer(Modifier.height(12.dp))
            Text(
                "注销后，该账号的登录信息、会员权益、设备及购买记录将被清除且无法恢复，请谨慎操作。",
                color = Color(0xFF606266),
                fontSize = 14.sp,
                lineHeight = 22.sp
            )
        }
        // The weighted spacer takes all the leftover height, which pushes the button row to the
        // bottom. weight is available only inside a row or column scope, so this depends on the
        // scope PageScaffold gives its content.
        Spacer(Modifier.weight(1f))
        // Both buttons have weight 1f, so after the 12dp gap they split the row width equally.
        Row(Modifier.padding(20.dp), horizontalArrangement = Arrangement.spacedBy(12.dp)) {
            val shape = RoundedCornerShape(24.dp)
            Box(
                Modifier
                    .weight(1f)
                    .height(48.dp)
                    .clip(shape)
                    .background(Color.White)
                    .border(1.dp, Color(0xFFD0D5DD), shape)
                    .clickable(onClick = onCancel),
                contentAlignment = Alignment.Center
            ) {
                Text("取消", color = Color(0xFF606266), fontSize = 16.sp)
            }
            GradientActionButton("确认注销", { showConfirm = true }, Modifier.weight(1f))
        }
    }

    // showConfirm uses remember, not rememberSaveable, so an open dialog does not come back if the
    // screen is recreated. Because the confirm handler hides the dialog before calling
    // onConfirmDelete, the dialog is gone even if that callback navigates away.
    if (showConfirm) {
        AlertDialog(
            onDismissRequest = { showConfirm = false },
            text = { Text("确定要注销账号吗？", fontSize = 16.sp) },
            confirmButton = {
                TextButton(onClick = {
                    showConfirm = false
                    onConfirmDelete()
                }) { Text("确定") }
            },
            dismissButton = {
                TextButton(onClick = { showConfirm = false }) { Text("取消") }
            }
        )
    }
}
