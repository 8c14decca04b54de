/*
 * Renders an update prompt drawn entirely from the given UpdateUiState: a bold title with the
 * version name, the changelog, a status area chosen by the phase, and a row of buttons. The class
 * only holds the state and three callbacks. Invoking the instance emits the Compose UI, so it must
 * be called from composable code. Clicks are only forwarded to onInstall, onDownload or onDismiss,
 * and what it shows changes only when the caller supplies a different state.
 */
package com.welmetec.zspeed

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.welmetec.zspeed.data.UpdateUiState

import kotlin.ranges.coerceAtLeast
import kotlin.ranges.coerceIn

/**
 * 更新对话框内容（纯 UI：changelog + 进度条 + 按钮组，由 [state.phase] 驱动）。
 */
internal class UpdateDialogContent(
    private val state: UpdateUiState,
    private val onInstall: () -> Unit,
    private val onDownload: () -> Unit,
    private val onDismiss: () -> Unit,
) {
    /**
     * Declared as an operator so a composable can call an instance like a function, for example
     * content().
     */
    @Composable
    operator fun invoke() {
        Column(
            modifier = Modifier.padding(10.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Text(
                "发现新版本 " + state.versionName,
                fontWeight = FontWeight.Bold,
                fontSize = 18.sp,
            )
            Spacer(Modifier.height(8.dp))
            Text(
                state.changelog,
                fontSize = 14.sp,
                lineHeight = 18.sp,
            )
            Spacer(Modifier.height(16.dp))
            // 阶段状态区：Downloading 显示进度，Verifying/Ready/Failed 显示提示文字
            when (state.phase) {
                UpdateUiState.Phase.Downloading -> {
                    // Float division by total, raised to at least 1 so an unknown total of 0
                    // cannot divide by zero, then clamped to 0..1. For example, 512 of 2048 gives
                    // 0.25, and 300 with a total of 0 gives 300, clamped to 1.
                    val progress = (state.downloaded.toFloat() / state.total.coerceAtLeast(1)).coerceIn(0f, 1f)
                    LinearProgressIndicator(
                        progress = progress,
                        modifier = Modifier.fillMaxWidth(),
                    )
                    Spacer(Modifier.height(6.dp))
                    // toInt truncates, so 0.999 shows as 99% and only a full download reads 100%.
                    Text(
                        "${(progress * 100).toInt()}%",
                        fontSize = 12.sp,
                    )
                }
                UpdateUiState.Phase.Verifying -> {
                    Text(
                        "正在校验渠道…",
                        fontSize = 12.sp,
                    )
                }
                UpdateUiState.Phase.Ready -> {
                    Text(
                        "校验完成，可安装",
                        fontSize = 12.sp,
                    )
                }
                // Failed is the only red message; any phase not listed falls to the empty branch,
                // leaving just the surrounding spacers.
                UpdateUiState.Phase.Failed -> {
                    Text(
                        "渠道不一致，无法安装",
                        color = Color.Red,
                        fontSize = 12.sp,
                    )
                }
                else -> {}
            }

            Spacer(Modifier.height(20.dp))
            // 按钮组：Ready 时安装，否则下载；非强制更新才显示「继续使用」
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(10.dp),
                verticalAlignment = Alignment.Top,
            ) {
                // Only Ready offers install. Every other phase, Downloading included, shows the
                // download button, which stays tappable and calls onDownload on each tap.
                if (state.phase == UpdateUiState.Phase.Ready) {
                    Button(
                        onClick = onInstall,
                        modifier = Modifier.weight(1f),
                    ) { Text("立即安装") }
                } else {
                    Button(
                        onClick = onDownload,
                        modifier = Modifier.weight(1f),
                    ) {
                        Text("立即更新")
                    }
                }
                // When force is true this button is omitted and the single remaining button's
                // weight stretches it across the whole row.
                if (!state.force) {
                    OutlinedButton(
                        onClick = onDismiss,
                        modifier = Modifier.weight(1f),
                    ) { Text("继续使用") }
                }
            }
        }
    }
}
