package com.welmetec.zspeed.profile

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.ChevronLeft
import androidx.compose.material.icons.outlined.ChevronRight
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.welmetec.zspeed.baseBg

@Composable
fun ProfileInfoScreen(
    phone: String,
    onBack: () -> Unit,
    onChangePwd: () -> Unit,
    onDeleteAcc: () -> Unit,
    onLogout: () -> Unit
) {
    PageScaffold("个人信息", onBack) {
        Column(
            Modifier.padding(16.dp).clip(RoundedCornerShape(12.dp)).background(Color.White)
        ) {
            InfoRow("手机号", value = phone)
            InfoRow("修改密码", onClick = onChangePwd)
            InfoRow("注销账号", onClick = onDeleteAcc)
        }
        // 退出登录按钮固定在页面底部
        Spacer(Modifier.weight(1f))
        GradientActionButton("退出登录", onLogout, Modifier.padding(20.dp))
    }
}

/**
 * 二级页面骨架：baseBg 背景，白色标题栏（返回 + 居中标题），内容按列排布。
 */
@Composable
fun PageScaffold(title: String, onBack: () -> Unit, content: @Composable ColumnScope.() -> Unit) {
    Column(Modifier.fillMaxSize().background(baseBg).statusBarsPadding()) {
        Row(
            Modifier.fillMaxWidth().height(56.dp).background(Color.White),
            verticalAlignment = Alignment.CenterVertically
        ) {
            IconButton(onClick = onBack, modifier = Modifier.size(56.dp)) {
                Icon(Icons.Outlined.ChevronLeft, contentDescription = "返回", tint = Color.Black)
            }
            Box(Modifier.weight(1f), contentAlignment = Alignment.Center) {
                Text(title, color = Color.Black, fontSize = 18.sp, fontWeight = FontWeight.Medium)
            }
            // 与返回按钮同宽，使标题居中
            Spacer(Modifier.size(56.dp))
        }
        content()
    }
}

/**
 * 列表行：左侧标题，右侧可选的值；有 onClick 时可点击并显示箭头。
 */
@Composable
fun InfoRow(label: String, value: String? = null, onClick: (() -> Unit)? = null) {
    Row(
        Modifier
            .fillMaxWidth()
            .then(if (onClick != null) Modifier.clickable(onClick = onClick) else Modifier)
            .padding(horizontal = 20.dp, vertical = 16.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(label, modifier = Modifier.weight(1f), color = Color(0xFF2B2F36), fontSize = 16.sp)
        if (value != null) Text(value, color = Color(0xFF98A2B3), fontSize = 14.sp)
        if (onClick != null) {
            Icon(Icons.Outlined.ChevronRight, contentDescription = null, tint = Color(0xFF98A2B3))
        }
    }
}

/**
 * 渐变色主按钮（与登录页、实名弹窗同色）。
 */
@Composable
fun GradientActionButton(text: String, onClick: () -> Unit, modifier: Modifier = Modifier) {
    Box(
        modifier
            .fillMaxWidth()
            .height(48.dp)
            .clip(RoundedCornerShape(24.dp))
            .background(Brush.horizontalGradient(listOf(Color(0xFF3D7BFF), Color(0xFF40C9FF))))
            .clickable(onClick = onClick),
        contentAlignment = Alignment.Center
    ) {
        Text(text, color = Color.White, fontSize = 16.sp, fontWeight = FontWeight.Bold)
    }
}
