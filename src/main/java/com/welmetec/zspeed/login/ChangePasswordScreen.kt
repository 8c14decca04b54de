/*
 * Password-change form with three fields, each with its own show/hide toggle, and a button that
 * checks the input before handing it off. All text and visibility flags use rememberSaveable, so
 * they survive configuration changes and process recreation. Validation runs only on click and
 * stops at the first failing rule, which is shown as a short toast. Only when every rule passes is
 * onSubmit called, with the old and new passwords; the confirmation value is never passed on.
 */
package com.welmetec.zspeed.login

import android.widget.Toast
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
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
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.outlined.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.welmetec.zspeed.R
import com.welmetec.zspeed.profile.GradientActionButton

@Composable
fun ChangePasswordScreen(
    onBack: () -> Unit,
    onSubmit: (oldPwd: String, newPwd: String) -> Unit
) {
    val context = LocalContext.current
    var oldPwd by rememberSaveable { mutableStateOf("") }
    var newPwd by rememberSaveable { mutableStateOf("") }
    var confirmPwd by rememberSaveable { mutableStateOf("") }
    // 每个输入框各自的明文/密文切换
    var showOld by rememberSaveable { mutableStateOf(false) }
    var showNew by rememberSaveable { mutableStateOf(false) }
    var showConfirm by rememberSaveable { mutableStateOf(false) }

    // The background image is placed first in the Box, so the Column is drawn on top of it.
    Box(modifier = Modifier.fillMaxSize().background(Color.White)) {
        Image(
            painter = painterResource(R.mipmap.bg),
            contentDescription = "加速",
            modifier = Modifier.fillMaxWidth().align(Alignment.TopCenter),
            contentScale = ContentScale.Crop
        )

        Column(
            modifier = Modifier.fillMaxSize().statusBarsPadding().padding(horizontal = 20.dp),
            verticalArrangement = Arrangement.Top
        ) {
            // The -20dp x offset cancels the Column's 20dp horizontal padding, moving the back
            // button out toward the screen edge.
            IconButton(onClick = onBack, modifier = Modifier.size(44.dp).offset(x = (-20).dp)) {
                Icon(
                    imageVector = Icons.AutoMirrored.Outlined.ArrowBack,
                    contentDescription = "返回",
                    tint = Color(0xFF333333)
                )
            }
            Spacer(modifier = Modifier.height(24.dp))
            Text(
                text = "修改密码",
                modifier = Modifier.fillMaxWidth().padding(top = 12.dp),
                color = Color(0xFF2B2F36),
                fontSize = 28.sp,
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Center
            )
            Spacer(modifier = Modifier.height(36.dp))
            FieldLabel("旧密码")
            // Each field gets its value, a setter, its own visibility flag and a toggle that flips
            // only that flag, so showing one password leaves the other two hidden.
            PasswordField(oldPwd, { oldPwd = it }, showOld, { showOld = !showOld })
            FieldLabel("新密码")
            PasswordField(newPwd, { newPwd = it }, showNew, { showNew = !showNew })
            FieldLabel("确认新密码")
            PasswordField(confirmPwd, { confirmPwd = it }, showConfirm, { showConfirm = !showConfirm })
            Spacer(modifier = Modifier.height(28.dp))
            GradientActionButton("确认修改", {
                // 依次校验，只提示第一个不通过的项；长度规则同设置密码页
                val msg = when {
                    // The order of the checks decides which message appears. With old "abc" and
                    // new and confirm both "12345", the length check fails first, because 5 < 6,
                    // so the mismatch check is never reached. An empty new password reports the
                    // missing-input message rather than the length message.
                    oldPwd.isEmpty() -> "请输入旧密码"
                    newPwd.isEmpty() -> "请输入新密码"
                    // Length counts UTF-16 chars, spaces included. There is no upper bound and no
                    // rule on character kinds.
                    newPwd.length < 6 -> "密码不少于 6 位"
                    // The comparison is exact and nothing is trimmed, so a trailing space in only
                    // one field fails here. The untrimmed value is also what onSubmit receives.
                    newPwd != confirmPwd -> "两次输入的密码不一致"
                    else -> null
                }
                if (msg != null) Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()
                else onSubmit(oldPwd, newPwd)
            })
        }
    }
}

/**
 * Label placed above each field. The 14dp top padding separates it from the field above, and the
 * 8dp bottom padding separates it from its own input.
 */
@Composable
private fun FieldLabel(text: String) {
    Text(
        text,
        modifier = Modifier.padding(top = 14.dp, bottom = 8.dp),
        color = Color(0xFF2B2F36),
        fontSize = 14.sp
    )
}
