/*
 * Phone-number login screen built with Jetpack Compose, offering two modes (SMS code or password)
 * on one form. LoginScreen holds every piece of state and passes values and change lambdas down to
 * the stateless PhoneField, CodeField and PasswordField. Sending a code goes out through
 * onSendCode. Its callback stores a LoginAction code and starts a 60-second resend countdown
 * measured against the wall clock. The login button and the agreement dialog run the same routing.
 * They either navigate to the set-password route or call onSubmit, so the two paths must be kept
 * in step.
 */
package com.welmetec.zspeed.login

import android.widget.Toast
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.ClickableText
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.outlined.Visibility
import androidx.compose.material.icons.outlined.VisibilityOff
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.compose.ui.zIndex
import androidx.navigation.NavController
import com.welmetec.zspeed.R
import com.welmetec.zspeed.Route
import com.welmetec.zspeed.util.ConsentPrefs
import kotlinx.coroutines.delay

/**
 * Stateful login form: all inputs, the resend countdown and the register flag live here, and every
 * side effect (sending a code, submitting, navigating, opening agreement pages) goes through the
 * parameters or nav.
 */
@Composable
fun LoginScreen(
    nav: NavController,
    onSubmit: (phone: String, sms: String, isPassword: Boolean) -> Unit,
    onCancel: () -> Unit,
    onSendCode: (phone: String, callback: (Int) -> Unit) -> Unit,
    onOpenAgreement: (String) -> Unit,
    onOneTapLogin: () -> Unit,
    onCustomerService: () -> Unit,
) {
    // Used only to show the validation toasts.
    val context = LocalContext.current
    val phone = rememberSaveable { mutableStateOf("") }
    // One value serves both modes: it holds the SMS code in code mode and the password in password
    // mode, and switching modes does not clear it.
    val sms = rememberSaveable { mutableStateOf("") }
    val agreed = rememberSaveable { mutableStateOf(false) }
    val isPasswordLogin = rememberSaveable { mutableStateOf(false) }
    val showPassword = rememberSaveable { mutableStateOf(false) }
    val showAgreementDialog = rememberSaveable { mutableStateOf(false) }
    // Wall-clock deadline in epoch milliseconds, with 0 meaning no countdown. It is saved instead
    // of the seconds left, so the remaining time stays correct after recreation.
    val countdownDeadline = rememberSaveable { mutableStateOf(0L) }
    // Seconds left before a resend is allowed, always recomputed from countdownDeadline by the
    // effect below, so it is only remembered and not saved.
    val countdown = remember { mutableStateOf(0) }
    // Raw LoginAction code from the last successful send, starting as ERR until a send answers
    // with something else.
    val registeredFlag = rememberSaveable { mutableIntStateOf(LoginAction.ERR.code) }
    // Re-derived only when the stored code changes; the login and agree paths compare it with
    // REGISTER to pick set-password navigation over onSubmit.
    val nextAction = remember(registeredFlag.intValue) {
        LoginAction.fromCode(registeredFlag.intValue)
    }

    // Keyed on the deadline, so setting a new deadline cancels the running loop and starts a fresh
    // one. A deadline of 0 or less just zeroes the display.
    LaunchedEffect(countdownDeadline.value) {
        if (countdownDeadline.value <= 0L) {
            countdown.value = 0
            return@LaunchedEffect
        }
        while (true) {
            // Integer division truncates. With 59,400 ms left this gives 59, and with 999 ms left
            // it gives 0, so the label can read 0 and re-enable sending up to a second before the
            // deadline.
            val remaining = ((countdownDeadline.value - System.currentTimeMillis()) / 1000L)
                .coerceAtLeast(0L)
            countdown.value = remaining.toInt()
            // Stops ticking once the deadline has passed; a new send sets a new deadline, which
            // relaunches the effect.
            if (remaining == 0L) break
            delay(1_000L)
        }
    }
    // Runs when the screen leaves composition. It clears the deadline only if it has already
    // passed, so a countdown still running is kept in saved state.
    DisposableEffect(Unit) {
        onDispose {
            // 离开页面时清理已过期的倒计时
            if (countdownDeadline.value <= System.currentTimeMillis()) {
                countdownDeadline.value = 0L
                countdown.value = 0
            }
        }
    }

    // Shown in PhoneField only; onSendCode and onSubmit receive the bare 11-digit number without
    // it.
    val areaCode = "+86"
    // Set while a send waits for its answer, so a second tap sends no second code.
    val sending = remember { mutableStateOf(false) }
    // Sending needs an idle countdown, no send pending and 11 digits. PhoneField caps input at 11,
    // so this means exactly 11.
    val canSend = countdown.value == 0 && !sending.value && phone.value.length >= 11

    Box(
        modifier = Modifier
            .fillMaxWidth()
            .zIndex(1f)
            .background(Color.White),
    ) {
        Image(
            painter = painterResource(id = R.mipmap.bg),
            contentDescription = null,
            modifier = Modifier
                .fillMaxWidth()
                .align(Alignment.TopCenter),
            contentScale = ContentScale.Crop,
        )
        Column(Modifier.fillMaxSize().statusBarsPadding().padding(horizontal = 20.dp)) {
            // The -20dp offset cancels the Column's 20dp horizontal padding, pulling the 44dp
            // touch target out to the left edge of the screen.
            IconButton(
                onClick = onCancel,
                modifier = Modifier
                    .size(44.dp)
                    .offset(x = (-20).dp)
            ) {
                Icon(
                    painter = painterResource(id = R.drawable.local_ic_close_24),
                    contentDescription = null,
                    modifier = Modifier.size(22.dp),
                    tint = Color(0xFF333333)
                )
            }
            Spacer(Modifier.height(52.dp))

            Text(
                "欢迎登录Z加速",
                modifier = Modifier.fillMaxWidth(),
                color = Color(0xFF2B2F36),
                fontSize = 28.sp,
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Center,
            )
            Spacer(Modifier.height(18.dp))
            Text(
                "首次验证码登录即注册账号",
                modifier = Modifier.fillMaxWidth(),
                color = Color(0xFF98A2B3),
                fontSize = 14.sp,
                textAlign = TextAlign.Center,
            )

            Spacer(Modifier.height(28.dp))
            // The phone value stored here is already filtered by PhoneField to digits only and at
            // most 11 characters.
            PhoneField(code = areaCode, phone = phone.value) { phone.value = it }

            Spacer(Modifier.height(14.dp))
            // Password mode swaps the code field for a password field bound to the same sms state.
            if (isPasswordLogin.value) {
                PasswordField(
                    password = sms.value,
                    onPasswordChange = { sms.value = it },
                    visible = showPassword.value,
                    onToggleVisible = { showPassword.value = !showPassword.value },
                )
            } else {
                // The send label shows the remaining seconds, for example "42s", while the
                // countdown runs, and the send prompt once it reaches 0.
                val tip = if (countdown.value == 0) "发送验证码" else "${countdown.value}s"
                CodeField(
                    code = sms.value,
                    onCodeChange = { sms.value = it },
                    sendText = tip,
                    onSend = {
                        if (!canSend) {
                            // A running countdown or a pending send ignores the tap.
                            if (phone.value.length < 11) Toast.makeText(context, "请输入手机号码", Toast.LENGTH_SHORT).show()
                        } else {
                            // Set before the request and cleared in the callback, so taps in
                            // between fail canSend and do nothing.
                            sending.value = true
                            onSendCode(phone.value) { action ->
                                sending.value = false
                                // An ERR answer only clears sending: no countdown starts and the
                                // register flag keeps its old value, so the user can tap again
                                // straight away.
                                if (action != LoginAction.ERR.code) {
                                    registeredFlag.intValue = action
                                    // Starts the 60-second resend lock; the LaunchedEffect keyed
                                    // on this value picks it up and begins counting down from 60.
                                    countdownDeadline.value = System.currentTimeMillis() + 60_000L
                                }
                            }
                        }
                    },
                )
            }

            Spacer(Modifier.height(12.dp))
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.Top,
            ) {
                // Toggles the mode and keeps the typed sms text; the label names the mode you
                // switch to, not the current one.
                Text(
                    text = if (isPasswordLogin.value) "验证码登录" else "密码登录",
                    modifier = Modifier
                        .padding(horizontal = 4.dp)
                        .clickable { isPasswordLogin.value = !isPasswordLogin.value },
                    color = Color(0xFF2A74FF),
                    fontSize = 14.sp,
                )
                if (isPasswordLogin.value) {
                    Text(
                        text = "忘记密码？",
                        modifier = Modifier
                            .padding(horizontal = 4.dp)
                            .clickable {
                                // Shown only in password mode; it navigates within the app and
                                // calls none of the callbacks.
                                nav.navigate(Route.ForgotPwd.route)
                            },
                        color = Color(0xFF98A2B3),
                        fontSize = 14.sp,
                    )
                }
            }
            Spacer(Modifier.height(18.dp))
            Row(verticalAlignment = Alignment.CenterVertically) {
                RoundCheckbox(
                    checked = agreed.value,
                    onCheckedChange = { agreed.value = it },
                )
                // Each link span is wrapped in a "link" annotation whose item ("tos" or "privacy")
                // is the key passed to onOpenAgreement; the plain text between them carries no
                // annotation.
                val annotated = buildAnnotatedString {
                    append("注册即代表同意")
                    pushStringAnnotation("link", "tos")
                    withStyle(SpanStyle(color = Color(0xFF2A74FF))) { append("《用户服务协议》") }
                    pop()
                    append("&")
                    pushStringAnnotation("link", "privacy")
                    withStyle(SpanStyle(color = Color(0xFF2A74FF))) { append("《隐私政策》") }
                    pop()
                }
                // A tap looks up "link" annotations covering exactly the tapped character offset.
                // Taps on plain text find none and do nothing.
                ClickableText(
                    text = annotated,
                    style = LocalTextStyle.current.copy(color = Color(0xFF98A2B3), fontSize = 12.sp),
                    onClick = { offset ->
                        annotated.getStringAnnotations("link", offset, offset).firstOrNull()
                            ?.let { onOpenAgreement(it.item) }
                    },
                )
            }
            Spacer(Modifier.height(14.dp))
            // Checks run in a fixed order: agreement first (opens the dialog instead of a toast),
            // then a blank phone, then a blank code or password. Only the first failing check
            // reports. The phone check tests blankness, not the 11-digit length that sending
            // requires.
            GradientButton(
                text = "登录",
                enabled = true,
                onClick = {
                    if (!agreed.value) {
                        showAgreementDialog.value = true
                        return@GradientButton
                    }
                    if (phone.value.isBlank()) {
                        Toast.makeText(context, "请输入手机号码", Toast.LENGTH_SHORT).show()
                        return@GradientButton
                    }
                    if (sms.value.isBlank()) {
                        if (isPasswordLogin.value) {
                            Toast.makeText(context, "请输入密码", Toast.LENGTH_SHORT).show()
                        } else {
                            Toast.makeText(context, "请输入验证码", Toast.LENGTH_SHORT).show()
                        }
                        return@GradientButton
                    }
                    if (nextAction == LoginAction.REGISTER && !isPasswordLogin.value) {
                        // Code mode with a REGISTER answer from the last send hands the phone and
                        // code to the set-password route instead of calling onSubmit; password
                        // mode always submits.
                        nav.navigate(Route.SetPassword.path(phone.value, sms.value))
                    } else {
                        onSubmit(phone.value, sms.value, isPasswordLogin.value)
                    }
                },
                modifier = Modifier
                    .fillMaxWidth()
                    .height(46.dp)
            )

            // The dialog is composed only while the flag is set; closing, rejecting and agreeing
            // all clear it.
            if (showAgreementDialog.value) {
                AgreementCenterDialog(
                    onClose = { showAgreementDialog.value = false },
                    onReject = { showAgreementDialog.value = false },
                    onAgree = {
                        agreed.value = true
                        showAgreementDialog.value = false
                        if (phone.value.isNotBlank() && sms.value.isNotBlank()) {
                            // Runs only when both fields are filled, so agreeing with empty fields
                            // just ticks the checkbox. Otherwise it repeats the button's routing
                            // rule exactly.
                            if (nextAction == LoginAction.REGISTER && !isPasswordLogin.value) {
                                nav.navigate(
                                    Route.SetPassword.path(
                                        phone = phone.value,
                                        code = sms.value
                                    )
                                )
                            } else {
                                onSubmit(phone.value, sms.value, isPasswordLogin.value)
                            }
                        }
                    },
                    onOpenLink = { type -> onOpenAgreement(type) },
                )
            }

            Spacer(Modifier.height(12.dp))
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.Top,
            ) {
                Text("遇到问题？", color = Color(0xFF6B7280), fontSize = 13.sp)
                Spacer(Modifier.width(4.dp))
                Text(
                    "联系客服",
                    modifier = Modifier.clickable { onCustomerService() },
                    color = Color(0xFF2A74FF),
                    fontSize = 13.sp,
                    textDecoration = TextDecoration.None,
                )
            }

            Spacer(Modifier.height(16.dp))

            // The one-tap section is composed only while this preference flag is true; it is read
            // directly, not held as Compose state here.
            if (ConsentPrefs.oneTapLogin) {
                Text(
                    "其他登录方式",
                    modifier = Modifier.fillMaxWidth(),
                    color = Color(0xFF6B7280),
                    fontSize = 13.sp,
                    textAlign = TextAlign.Center,
                )
                Spacer(Modifier.height(14.dp))
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.Center,
                    verticalAlignment = Alignment.Top,
                ) {
                    // Circular 46dp button whose only action is onOneTapLogin; it does no
                    // agreement or field checks first.
                    Surface(
                        onClick = { onOneTapLogin() },
                        modifier = Modifier.size(46.dp),
                        shape = CircleShape,
                        color = Color.White,
                        tonalElevation = 0.dp,
                        shadowElevation = 8.dp,
                    ) {
                        Image(
                            painter = painterResource(id = R.drawable.ic_yidonglogo),
                            contentDescription = "一键登录",
                            modifier = Modifier.padding(2.dp)
                        )
                    }
                }
            }
            Spacer(Modifier.height(24.dp))
        }
    }
}

/**
 * Stateless phone input: shows the area code text, then a digits-only field, and reports every
 * edit through onPhoneChange.
 */
@Composable
fun PhoneField(code: String, phone: String, onPhoneChange: (String) -> Unit) {
    val shape = RoundedCornerShape(12.dp)
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(48.dp)
            .clip(shape)
            .background(Color(0xFFF7FAFF))
            .border(1.dp, Color(0x1A2A74FF), shape)
            .padding(horizontal = 14.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // 区号块
        Box(
            modifier = Modifier.padding(horizontal = 10.dp, vertical = 6.dp)
        ) {
            Text(code, fontSize = 14.sp, fontWeight = FontWeight.SemiBold)
        }
        Spacer(Modifier.width(12.dp))
        val style = LocalTextStyle.current.copy(color = Color(0xFF2B2F36), fontSize = 16.sp)
        // Every edit is filtered before it reaches the caller. For example, pasting "138-0013-8000
        // 9" yields "13800138000": non-digits are dropped, then the result is cut to the first 11
        // digits.
        BasicTextField(
            value = phone,
            onValueChange = { v -> onPhoneChange(v.filter { it.isDigit() }.take(11)) },
            modifier = Modifier
                .weight(1f)
                .fillMaxHeight(), // 关键：子项参与并填满可用高度
            textStyle = style,
            keyboardOptions = KeyboardOptions(
                keyboardType = KeyboardType.Number,
                imeAction = ImeAction.Next
            ),
            singleLine = true,
            cursorBrush = SolidColor(Color(0xFF2A74FF)),
            decorationBox = { inner ->
                Box(
                    modifier = Modifier.fillMaxHeight(), // 让占位层同样填满高度
                    contentAlignment = Alignment.CenterStart // 内容始终垂直居中对齐
                ) {
                    // Placeholder is drawn under the inner text field only while the value is
                    // empty; inner() must still be called every time, or no text or cursor
                    // appears.
                    if (phone.isEmpty()) {
                        Text(
                            "请输入手机号码",
                            color = Color(0xFFB0B8C3),
                            fontSize = 14.sp
                        )
                    }
                    inner()
                }
            }
        )
    }
}

/**
 * Stateless code input with a send action on the right. The send label is only displayed here, and
 * the caller's onSend decides whether a tap does anything.
 */
@Composable
fun CodeField(
    code: String,
    onCodeChange: (String) -> Unit,
    sendText: String,
    onSend: () -> Unit,
) {
    val shape = RoundedCornerShape(12.dp)
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(48.dp)
            .clip(shape)
            .background(Color(0xFFF7FAFF))
            .border(1.dp, Color(0x1A2A74FF), shape)
            .padding(horizontal = 14.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // 统一基线样式（与密码框一致）
        val style = LocalTextStyle.current.copy(color = Color(0xFF2B2F36), fontSize = 16.sp)
        // Keeps digits only and at most 6 of them, so "12a3456789" becomes "123456". The incoming
        // code value is shown as given, without this filtering.
        BasicTextField(
            value = code,
            onValueChange = { v -> onCodeChange(v.filter { it.isDigit() }.take(6)) },
            modifier = Modifier
                .weight(1f)
                .fillMaxHeight(),
            textStyle = style,
            keyboardOptions = KeyboardOptions(
                keyboardType = KeyboardType.Number,
                imeAction = ImeAction.Done
            ),
            singleLine = true,
            cursorBrush = SolidColor(Color(0xFF2A74FF)),
            decorationBox = { inner ->
                Box(
                    modifier = Modifier.fillMaxHeight(),
                    contentAlignment = Alignment.CenterStart
                ) {
                    if (code.isEmpty()) {
                        Text(
                            "请输入验证码",
                            color = Color(0xFFB0B8C3),
                            fontSize = 14.sp
                        )
                    }
                    inner() // 关键：会渲染当前输入文本，光标也由它提供
                }
            }
        )

        // Thin vertical divider between the input and the send label.
        Box(
            modifier = Modifier
                .height(24.dp)
                .width(1.dp)
                .background(Color(0x1A000000))
        )
        Spacer(Modifier.width(12.dp))
        // Always clickable, even during the countdown; the fixed 80dp width stops the row shifting
        // as the label changes between the prompt and "NNs".
        Text(
            text = sendText,
            modifier = Modifier
                .clickable { onSend() }
                .width(80.dp),
            color = Color(0xFF478DFF),
            fontSize = 14.sp,
            textAlign = TextAlign.Center,
        )
    }
}

/**
 * Stateless password input with a show/hide toggle; visibility is owned by the caller and flipped
 * through onToggleVisible.
 */
@Composable
fun PasswordField(
    password: String,
    onPasswordChange: (String) -> Unit,
    visible: Boolean,
    onToggleVisible: () -> Unit,
) {
    val shape = RoundedCornerShape(12.dp)
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(48.dp)
            .clip(shape)
            .background(Color(0xFFF7FAFF))
            .border(1.dp, Color(0x1A2A74FF), shape)
            .padding(horizontal = 14.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        val style = LocalTextStyle.current.copy(color = Color(0xFF2B2F36), fontSize = 16.sp)
        // Only the display changes. Hidden mode masks each character, and the stored value is the
        // plain text either way.
        val transformation = if (visible)
            VisualTransformation.None else PasswordVisualTransformation()

        // Input is cut to 32 characters with no character filtering, unlike the digit-only phone
        // and code fields.
        BasicTextField(
            value = password,
            onValueChange = { v -> onPasswordChange(v.take(32)) },
            modifier = Modifier
                .weight(1f)
                .fillMaxHeight(),
            textStyle = style,
            keyboardOptions = KeyboardOptions(
                keyboardType = KeyboardType.Password,
                imeAction = ImeAction.Done
            ),
            singleLine = true,
            visualTransformation = transformation,
            cursorBrush = SolidColor(Color(0xFF2A74FF)),
            decorationBox = { inner ->
                Box(
                    modifier = Modifier.fillMaxHeight(),
                    contentAlignment = Alignment.CenterStart
                ) {
                    if (password.isEmpty()) {
                        Text("请输入密码", color = Color(0xFFB0B8C3), fontSize = 14.sp)
                    }
                    inner()
                }
            }
        )

        Spacer(Modifier.width(8.dp))
        IconButton(onClick = onToggleVisible) {
            Icon(
                imageVector = if (visible) Icons.Outlined.Visibility else Icons.Outlined.VisibilityOff,
                contentDescription = null,
                tint = Color(0xFF98A2B3)
            )
        }
    }
}

/**
 * Pill-shaped button with a horizontal blue gradient, used for both the login button and the
 * dialog's agree button.
 */
@Composable
private fun GradientButton(
    text: String,
    enabled: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val shape = RoundedCornerShape(28.dp)
    // Surface gets a transparent color and the gradient is painted by the inner Box, because
    // Surface fills with a solid color, not a brush.
    val brush = Brush.horizontalGradient(listOf(Color(0xFF4689FF), Color(0xFF48C2FF)))
    Surface(
        onClick = onClick,
        modifier = modifier,
        enabled = enabled,
        shape = shape,
        color = Color.Transparent,
        tonalElevation = 0.dp,
        shadowElevation = 0.dp,
    ) {
        Box(
            modifier = Modifier
                .background(brush)
                .padding(vertical = 10.dp),
            contentAlignment = Alignment.Center,
        ) {
            Text(text, color = Color.White, fontSize = 16.sp, fontWeight = FontWeight.Bold)
        }
    }
}

/**
 * Small circular checkbox, stateless: it shows checked and reports the flipped value on tap,
 * leaving the caller to store it.
 */
@Composable
fun RoundCheckbox(
    checked: Boolean,
    onCheckedChange: (Boolean) -> Unit,
    modifier: Modifier = Modifier,
    size: Dp = 14.dp,
    color: Color = Color(0xFF2A74FF),
    border: Color = Color(0xFFB0B8C3),
) {
    // The clip comes before background and clickable, so the fill and the ripple stay inside the
    // circle; the 2dp border takes the fill color when checked.
    Box(
        modifier = modifier
            .size(size)
            .clip(CircleShape)
            .background(if (checked) color else Color.Transparent)
            .border(
                width = 2.dp,
                color = if (checked) color else border,
                shape = CircleShape
            )
            .clickable { onCheckedChange(!checked) },
        contentAlignment = Alignment.Center
    ) {
        if (checked) {
            // The tick is 60% of the box, for example 8.4dp in the default 14dp box.
            Icon(
                imageVector = Icons.Default.Check,
                contentDescription = null,
                modifier = Modifier.size(size * 0.6f),
                tint = Color.White
            )
        }
    }
}

/**
 * Centered modal asking for agreement; it only forwards the four actions and keeps no state of its
 * own.
 */
@Composable
fun AgreementCenterDialog(
    onClose: () -> Unit,
    onReject: () -> Unit,
    onAgree: () -> Unit,
    onOpenLink: (String) -> Unit,
) {
    // With the positional arguments, back press dismisses the dialog (through onClose) and a tap
    // outside does not.
    Dialog(onDismissRequest = onClose, properties = DialogProperties(true, false)) {
        Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
            // Width stays between 280dp and 360dp, with 24dp padding so narrow screens still leave
            // a margin.
            Surface(
                modifier = Modifier
                    .padding(24.dp)
                    .widthIn(min = 280.dp, max = 360.dp),
                shape = RoundedCornerShape(20.dp),
                color = Color.White,
                tonalElevation = 0.dp,
                shadowElevation = 12.dp
            ) {
                AgreementCenterDialogContent(onClose, onOpenLink, onReject, onAgree)
            }
        }
    }
}

/**
 * 协议确认弹窗内容：关闭、协议链接、不同意 / 同意并继续。
 */
@Composable
private fun AgreementCenterDialogContent(
    onClose: () -> Unit,
    onOpenLink: (String) -> Unit,
    onReject: () -> Unit,
    onAgree: () -> Unit,
) {
    // Title row with a close icon, linked agreement text, then reject and agree buttons side by
    // side.
    Column(Modifier.padding(20.dp), horizontalAlignment = Alignment.CenterHorizontally) {
        Box(Modifier.fillMaxWidth()) {
            Text(
                "用户协议及隐私保护",
                modifier = Modifier.align(Alignment.Center),
                color = Color(0xFF2B2F36),
                fontSize = 18.sp,
                fontWeight = FontWeight.SemiBold,
            )
            Icon(
                painter = painterResource(id = R.drawable.local_ic_close_24),
                contentDescription = "关闭",
                modifier = Modifier.align(Alignment.CenterEnd).size(20.dp).clickable { onClose() },
                tint = Color(0xFF98A2B3)
            )
        }
        Spacer(Modifier.height(14.dp))
        // Same "link" annotation scheme as the checkbox text, with the same "tos" and "privacy"
        // keys, so onOpenLink receives the same values as onOpenAgreement.
        val annotated = buildAnnotatedString {
            append("请阅读并同意")
            pushStringAnnotation("link", "tos")
            withStyle(SpanStyle(color = Color(0xFF2A74FF))) { append("《用户服务协议》") }
            pop()
            append("和")
            pushStringAnnotation("link", "privacy")
            withStyle(SpanStyle(color = Color(0xFF2A74FF))) { append("《隐私政策》") }
            pop()
        }
        ClickableText(
            text = annotated,
            style = LocalTextStyle.current.copy(color = Color(0xFF6B7280), fontSize = 14.sp),
            onClick = { offset ->
                annotated.getStringAnnotations("link", offset, offset).firstOrNull()?.let { onOpenLink(it.item) }
            },
        )
        Spacer(Modifier.height(20.dp))
        // Both buttons take weight 1f and share the row equally, with 12dp between them; reject is
        // a plain grey box and agree reuses GradientButton.
        Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
            Box(
                Modifier.weight(1f).height(44.dp).clip(RoundedCornerShape(22.dp))
                    .background(Color(0xFFEDEDED)).clickable { onReject() },
                contentAlignment = Alignment.Center
            ) { Text("不同意", color = Color(0xFF9B9B9B), fontSize = 16.sp) }
            GradientButton(text = "同意并继续", enabled = true, onClick = onAgree, modifier = Modifier.weight(1f).height(44.dp))
        }
    }
}
