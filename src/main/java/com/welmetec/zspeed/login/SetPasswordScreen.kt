/*
 * Shows a password-setup screen: a background image, a title, a single password field with a
 * show/hide toggle, and a gradient "register and log in" button. The typed password and the
 * visibility flag are the only state, and both live inside the composable. Every recomposition
 * recomputes the `valid` flag from the length of the password. That flag decides whether the
 * button reacts to taps, how opaque its label is, and whether the length hint appears. Navigation
 * and the actual submission are left to the caller through the `onBack` and `onSubmit` callbacks.
 */
package com.welmetec.zspeed.login

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Visibility
import androidx.compose.material.icons.rounded.VisibilityOff
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.welmetec.zspeed.R

/**
 * Stateless toward the caller: it receives no initial password and exposes the text only through
 * `onSubmit`. `modifier` is applied to the inner content box, not to the outer background box.
 */
@Composable
fun SetPasswordScreen(
    onBack:  () -> Unit,
    onSubmit: (String) -> Unit,
    modifier: Modifier = Modifier
) {
    // Captured here because the click lambda below cannot read `CompositionLocal` values; it is
    // used to drop focus and hide the keyboard on submit.
    val focusManager = LocalFocusManager.current

    // `rememberSaveable` keeps the typed text and the visibility choice across configuration
    // changes such as rotation.
    var pwd by rememberSaveable { mutableStateOf("") }
    // 记录密码明文和密文显示
    var showPwd by rememberSaveable {mutableStateOf(false)}

    // The only rule checked is length. For example, "abcde" gives 5 < 6 and is invalid, while
    // "abcdef" gives 6 and is valid. Content of the characters is not checked.
    val valid = pwd.length >= 6

    val screenBg = Color.White
    // The outer box stacks the background image underneath the content box, so later children draw
    // on top.
    Box(Modifier.fillMaxSize().background(screenBg)) {
        // Full width and pinned to the top, cropped to fill, so it covers only the upper part and
        // white shows below it.
        Image(
            painter = painterResource(R.mipmap.bg),
            contentDescription = "加速",
            modifier = Modifier.fillMaxWidth().align(Alignment.TopCenter),
            contentScale = ContentScale.Crop
        )

        // 主要内容
        Box(
            modifier = modifier
                .fillMaxSize()
                .statusBarsPadding()
                .padding(horizontal = 20.dp)
        ) {
            // 自定义返回按钮
            IconButton(
                onClick = onBack,
                modifier = Modifier.size(44.dp).offset(x = (-20).dp)
            ) {
            }

            // The 80dp top padding places the form below the back-button area instead of
            // overlapping it.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 80.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Text(
                    "设置密码",
                    modifier = Modifier.padding(bottom = 8.dp),
                    color = Color(0xFF2C2C2C),
                    fontSize = 28.sp,
                    fontWeight = FontWeight.Bold
                )
                Text(
                    text = "请设置您的账号密码",
                    color = Color(0xFF8A8A8E),
                    fontSize = 15.sp,
                    textAlign = TextAlign.Center
                )
                Spacer(Modifier.height(28.dp))

                // A gradient between two identical colours gives a uniform 1dp outline. The copy
                // of the outlined-button border is used only as a `BorderStroke` to override.
                Surface(
                    modifier = Modifier.fillMaxWidth(),
                    shape = RoundedCornerShape(12.dp),
                    color = Color.White,
                    border = ButtonDefaults.outlinedButtonBorder.copy(
                        width = 1.dp,
                        brush = Brush.linearGradient(listOf(Color(0xFFEDEDED), Color(0xFFEDEDED)))
                    )
                ) {
                    Row(
                        modifier = Modifier
                            .padding(horizontal = 16.dp)
                            .heightIn(min = 52.dp)
                            .fillMaxWidth(),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // `weight(1f)` lets the field take whatever row width the eye icon leaves.
                        // The transparent container and indicator colours leave the surrounding
                        // `Surface` outline as the only visible frame.
                        TextField(
                            value = pwd,
                            onValueChange = { pwd = it },
                            modifier = Modifier
                                .weight(1f)
                                .padding(end = 8.dp),
                            textStyle = LocalTextStyle.current.copy(fontSize = 16.sp),
                            placeholder = { Text("请输入密码") },
                            visualTransformation = if (showPwd) VisualTransformation.None else PasswordVisualTransformation(),
                            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Password, imeAction = ImeAction.Done),
                            singleLine = true,
                            colors = TextFieldDefaults.colors(
                                focusedContainerColor = Color.Transparent,
                                unfocusedContainerColor = Color.Transparent,
                                disabledContainerColor = Color.Transparent,
                                cursorColor = Color(0xFF2A74FF),
                                focusedIndicatorColor = Color.Transparent,
                                unfocusedIndicatorColor = Color.Transparent
                            )
                        )
                        // Flipping `showPwd` switches both the field's visual transformation and
                        // this icon, so the icon always shows the action that the next tap
                        // performs.
                        IconButton(onClick = { showPwd = !showPwd }) {
                            Icon(
                                imageVector = if (showPwd) Icons.Rounded.VisibilityOff else Icons.Rounded.Visibility,
                                contentDescription = if (showPwd) "隐藏密码" else "显示密码",
                                tint = Color(0xFFB0B0B0)
                            )
                        }
                    }
                }

                Spacer(Modifier.height(36.dp))
                // 注册并登录按钮
                val brush = Brush.horizontalGradient(listOf(Color(0xFF3D7BFF), Color(0xFF40C9FF)))
                // The `clickable` modifier is attached only while `valid` is true. With a short
                // password the box has no click handling or ripple at all, rather than a disabled
                // state.
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(52.dp)
                        .clip(RoundedCornerShape(26.dp))
                        .background(brush)
                        .then(
                            if (valid) Modifier.clickable {
                                // Clearing focus first dismisses the keyboard before the caller
                                // navigates or starts work.
                                focusManager.clearFocus()
                                // Passes the raw text unchanged; any surrounding spaces count
                                // toward the length check and are submitted as typed.
                                onSubmit(pwd)
                            } else Modifier
                        ),
                    contentAlignment = Alignment.Center
                ) {
                    // Half opacity on the label is the only visual cue that the button is
                    // inactive.
                    Text("注册并登录", color = Color.White.copy(alpha = if (valid) 1f else 0.5f),
                         fontSize = 18.sp, fontWeight = FontWeight.Medium)
                }

                // Shown only when the field is non-empty and shorter than 6, so an untouched empty
                // field shows no error. For example, with 3 characters the hint appears, and at 6
                // it disappears.
                if (!valid && pwd.isNotEmpty()) {
                    Spacer(Modifier.height(12.dp))
                    Text("密码不少于 6 位", color = Color(0xFFFA5151), fontSize = 12.sp)
                }
            }
        }
    }
}

/**
 * Renders the screen at a fixed 360x760dp size. The back action does nothing, and submit just
 * prints the password to standard output.
 */
@Preview(showBackground = true, showSystemUi = true, widthDp = 360, heightDp = 760)
@Composable
fun SetPasswordScreenPreview() {
    SetPasswordScreen(
        onBack = {},
        onSubmit = { pwd -> println("模拟注册并登录: phone=13800138000, code=123456, pwd=$pwd")}
    )
}
