/*
 * Shows a forgot-password form that collects a phone number, an SMS code and a new password over a
 * cropped background image. The send-code button hands the phone number to onSendCode together
 * with a callback, and that callback's result code decides whether a 60-second resend cooldown
 * starts. The cooldown is stored as an absolute deadline in saveable state, and an effect keyed on
 * that deadline recomputes the seconds left for the button label. The confirm button checks all
 * three fields in turn and only then calls onConfirm.
 */
package com.welmetec.zspeed.login

import android.widget.Toast
import androidx.compose.foundation.background
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.outlined.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.welmetec.zspeed.R
import kotlinx.coroutines.delay

/**
 * Callers supply all actions: onSendCode must eventually invoke the given result callback for a
 * cooldown to start, and onConfirm receives phone, code and password in that order.
 */
@Composable
fun ForgotPasswordScreen(
    onBack: () -> Unit,
    onSendCode: (String, (Int) -> Unit) -> Unit,
    onConfirm: (String, String, String) -> Unit
) {
    val context = LocalContext.current
    val phone = rememberSaveable { mutableStateOf("") }
    val code = rememberSaveable { mutableStateOf("") }
    val password = rememberSaveable { mutableStateOf("") }
    val passwordVisible = rememberSaveable { mutableStateOf(false) }
    // A wall-clock deadline in milliseconds, where 0 means no cooldown; being saveable, it lets
    // the cooldown continue after the screen is recreated.
    val countdownUntil = rememberSaveable { mutableStateOf(0L) }
    // Plain remember is enough here, because the effect recomputes this value from the saved
    // deadline whenever it restarts.
    val countdown = remember { mutableStateOf(0) }
    // Sending needs at least 11 characters while confirming needs exactly 11, so a 12-character
    // number can request a code but is rejected on confirm.
    val canSend = countdown.value == 0 && phone.value.length >= 11

    // Ticks the remaining seconds until the resend deadline once per second
    LaunchedEffect(countdownUntil.value) {
        val until = countdownUntil.value
        // The initial deadline of 0 lands here, so the label shows the send text straight away.
        if (until <= 0L) {
            countdown.value = 0
            return@LaunchedEffect
        }
        while (true) {
            // Integer division truncates: with 59,500 ms left this gives 59, and with 999 ms left
            // it gives 0, so the cooldown can end up to a second early.
            val remaining = ((until - System.currentTimeMillis()) / 1000L).coerceAtLeast(0L)
            countdown.value = remaining.toInt()
            // Leaving the loop at zero makes canSend true again without any further state change.
            if (remaining == 0L) {
                break
            }
            delay(1000L)
        }
    }

    Box(modifier = Modifier.fillMaxSize().background(Color.White)) {
        Image(
            painter = painterResource(R.mipmap.bg),
            contentDescription = "加速",
            modifier = Modifier.fillMaxWidth().align(Alignment.TopCenter),
            contentScale = ContentScale.Crop
        )

        Column(
            modifier = Modifier.fillMaxSize().statusBarsPadding().padding(horizontal = 20.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            IconButton(
                onClick = onBack,
                modifier = Modifier.size(44.dp).offset(x = (-20).dp),
            ) {
                Icon(
                    imageVector = Icons.AutoMirrored.Outlined.ArrowBack,
                    contentDescription = "返回",
                    tint = Color.White
                )
            }
            Spacer(modifier = Modifier.height(24.dp))
            Text(
                text = "忘记密码",
                modifier = Modifier.fillMaxWidth().padding(top = 12.dp),
                color = Color(0xFF2B2F36),
                fontSize = 28.sp,
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Center
            )
            Spacer(modifier = Modifier.height(36.dp))
            PhoneField("+86", phone = phone.value, onPhoneChange = { phone.value = it })
            Spacer(modifier = Modifier.height(14.dp))
            CodeField(
                code = code.value,
                onCodeChange = { code.value = it },
                sendText = if (countdown.value == 0) "发送验证码" else "${countdown.value}s",
                onSend = {
                    if (!canSend) {
                        Toast.makeText(context, "请输入手机号码", Toast.LENGTH_SHORT).show()
                        return@CodeField
                    }
                    onSendCode(phone.value) { action ->
                        if (action != LoginAction.ERR.code) {
                            // Setting a new deadline restarts the effect above, which cancels any
                            // loop still ticking toward the old deadline.
                            countdownUntil.value =
                                System.currentTimeMillis() + 60 * 1000L
                        }
                    }
                }
            )
            Spacer(modifier = Modifier.height(14.dp))
            PasswordField(
                password = password.value,
                onPasswordChange = { password.value = it },
                visible = passwordVisible.value,
                onToggleVisible = { passwordVisible.value = !passwordVisible.value }
            )
            Spacer(modifier = Modifier.height(28.dp))
            GradientButton(
                text = "确定",
                enabled = true,
                onClick = {
                    when {
                        phone.value.length != 11 -> {
                            Toast.makeText(context, "请输入正确的手机号", Toast.LENGTH_SHORT).show()
                        }
                        // The code must be exactly 6 characters long, as the server sends it.
                        code.value.length != 6 -> {
                            Toast.makeText(context, "请输入正确的验证码", Toast.LENGTH_SHORT).show()
                        }
                        // isBlank rejects an empty or whitespace-only password; no length or
                        // content rule is applied.
                        password.value.isBlank() -> {
                            Toast.makeText(context, "请输入正确的密码", Toast.LENGTH_SHORT).show()
                        }
                        else -> onConfirm(phone.value, code.value, password.value)
                    }
                },
                modifier = Modifier
                    .fillMaxWidth()
                    .height(52.dp)
            )
            Spacer(modifier = Modifier.height(24.dp))
        }
    }
}

/**
 * The Surface handles clicks, the enabled state and the rounded 28 dp shape, and its transparent
 * colour lets the gradient Box fill the shape.
 */
@Composable
private fun GradientButton(
    text: String,
    enabled: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    Surface(
        onClick = onClick,
        modifier = modifier,
        enabled = enabled,
        shape = RoundedCornerShape(28.dp),
        color = Color.Transparent,
        shadowElevation = 0.dp
    ) {
        Box(
            modifier = Modifier
                .background(Brush.horizontalGradient(listOf(Color(0xFF4689FF), Color(0xFF48C2FF))))
                .padding(vertical = 10.dp),
            contentAlignment = Alignment.Center
        ) {
            Text(
                text = text,
                color = Color.White,
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold
            )
        }
    }
}
