/*
 * Identity-verification page whose content is chosen entirely by the authStep passed in. The
 * screen never changes the step itself; it only calls back. Identity collects a name and an ID
 * number for requestCertify. QrCode turns authImgUrl into a QR image, with a button that calls
 * startFaceCheck. Success and Failure show a result whose button calls popProfile or reset.
 */
package com.welmetec.zspeed.profile

import android.widget.Toast
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.welmetec.zspeed.R
import com.welmetec.zspeed.util.generateQrCode

/** 实名认证的步骤：填写身份 → （模拟器）扫码人脸 → 成功 / 失败 */
enum class AuthStep { Identity, QrCode, Success, Failure }

@Composable
fun AuthScreen(
    authStep: AuthStep,
    authImgUrl: String?,
    requestCertify: (String, String) -> Unit,
    startFaceCheck: () -> Unit,
    reset: () -> Unit,
    popProfile: () -> Unit
) {
    val context = LocalContext.current
    // Kept at the top of AuthScreen rather than inside the Identity branch, so the entered values
    // stay while the step changes. Returning to Identity after reset shows the earlier input.
    var name by rememberSaveable { mutableStateOf("") }
    var idNo by rememberSaveable { mutableStateOf("") }

    PageScaffold("实名认证", popProfile) {
        Column(
            Modifier.fillMaxWidth().padding(20.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            when (authStep) {
                AuthStep.Identity -> {
                    InputField("真实姓名", name) { name = it }
                    Spacer(Modifier.height(16.dp))
                    // take(18) silently drops anything beyond 18 characters, so a pasted
                    // 20-character string keeps its first 18. No digit or format check is done.
                    InputField("身份证号", idNo) { idNo = it.take(18) }
                    Spacer(Modifier.height(32.dp))
                    GradientActionButton("开始认证", {
                        // isBlank rejects input made only of spaces. Accepted values are trimmed
                        // before requestCertify, so "  abc  " is sent as "abc".
                        val msg = when {
                            name.isBlank() -> "请输入姓名"
                            idNo.isBlank() -> "请输入身份证号"
                            else -> null
                        }
                        if (msg != null) Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()
                        else requestCertify(name.trim(), idNo.trim())
                    })
                }
                AuthStep.QrCode -> {
                    // 人脸认证地址转成二维码，供支付宝扫码
                    val qr = remember(authImgUrl) { authImgUrl?.let { generateQrCode(it, 512).asImageBitmap() } }
                    if (qr != null) Image(qr, contentDescription = null, modifier = Modifier.size(220.dp))
                    Spacer(Modifier.height(16.dp))
                    Text("请使用支付宝扫码完成人脸认证", color = Color(0xFF606266), fontSize = 14.sp)
                    Spacer(Modifier.height(32.dp))
                    // Moving on to Success or Failure depends on the caller updating authStep
                    // after startFaceCheck.
                    GradientActionButton("我已完成认证", startFaceCheck)
                }
                AuthStep.Success -> AuthResult(R.mipmap.cert_success, "认证成功", "完成", popProfile)
                AuthStep.Failure -> AuthResult(R.mipmap.cert_fail, "认证失败", "重新认证", reset)
            }
        }
    }
}

/**
 * Layout shared by both result steps: an icon, a title and one button. Only the label and action
 * differ; Success closes through popProfile and Failure goes back through reset.
 */
@Composable
private fun AuthResult(icon: Int, text: String, action: String, onClick: () -> Unit) {
    Spacer(Modifier.height(40.dp))
    Image(painterResource(icon), contentDescription = null, modifier = Modifier.size(120.dp))
    Spacer(Modifier.height(16.dp))
    Text(text, color = Color(0xFF2B2F36), fontSize = 18.sp, fontWeight = FontWeight.Bold)
    Spacer(Modifier.height(40.dp))
    GradientActionButton(action, onClick)
}

/** 带标题的输入框，样式同登录页 */
@Composable
private fun InputField(label: String, value: String, onValueChange: (String) -> Unit) {
    // The label is also reused as the placeholder text, shown as "请输入" plus the label.
    Text(label, modifier = Modifier.fillMaxWidth().padding(bottom = 8.dp), color = Color(0xFF2B2F36), fontSize = 14.sp)
    val shape = RoundedCornerShape(12.dp)
    // The modifiers run in order: clip, then background, then border, then padding. That way the
    // fill and border follow the rounded shape, and the 14dp padding only insets the text.
    BasicTextField(
        value = value,
        onValueChange = onValueChange,
        modifier = Modifier
            .fillMaxWidth()
            .height(48.dp)
            .clip(shape)
            .background(Color(0xFFF7FAFF))
            .border(1.dp, Color(0x1A2A74FF), shape)
            .padding(horizontal = 14.dp),
        textStyle = TextStyle(color = Color(0xFF2B2F36), fontSize = 16.sp),
        singleLine = true,
        cursorBrush = SolidColor(Color(0xFF2A74FF)),
        decorationBox = { inner ->
            Box(Modifier.fillMaxHeight(), contentAlignment = Alignment.CenterStart) {
                // The placeholder sits under the inner field and shows only while the value is
                // empty, so the first typed character hides it.
                if (value.isEmpty()) Text("请输入$label", color = Color(0xFFB0B8C3), fontSize = 14.sp)
                inner()
            }
        }
    )
}
