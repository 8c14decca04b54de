/*
 * Draws the profile tab in Compose: a full-screen box with a header image behind a column that
 * holds the user row and a card of menu rows. The screen keeps no state of its own and is driven
 * only by its parameters. Taps are reported through two callbacks: onLoginClick for the user row,
 * and onItemClick with the row's label for the menu rows. ProfileMenuItem builds each menu row,
 * and its enabled flag is tied to isLoggedIn for the device and purchase rows only.
 */
package com.welmetec.zspeed.profile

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
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.ChevronRight
import androidx.compose.material3.Card
import androidx.compose.material3.Icon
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
import com.welmetec.zspeed.baseBg

/**
 * isCertified is accepted but not read anywhere in this screen.
 */
@Composable
fun ProfileScreen(
    isLoggedIn: Boolean,
    isCertified: Boolean,
    nickname: String? = null,
    memberText: String? = null,
    onLoginClick: () -> Unit = {},
    onItemClick: (String) -> Unit = {}
) {

    // A Box stacks its children in declaration order, so the image declared first is drawn beneath
    // the column.
    Box(
        Modifier
            .fillMaxSize()
            .background(baseBg),
        contentAlignment = Alignment.TopStart
    ) {
        // The column is not offset by this image, so the 48 dp spacer below is the only thing that
        // keeps the user row off the top edge.
        Image(
            painterResource(R.drawable.profile_bg),
            contentDescription = "加速",
            Modifier.fillMaxWidth().align(Alignment.TopCenter)
        )
        Column(
            Modifier.fillMaxSize(), verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {

            Spacer(Modifier.height(48.dp))

            // 用户信息行
            Row(
                Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 20.dp)
                    .clickable { onLoginClick() },
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The avatar is always the same drawable, whatever the nickname. The clip comes
                // before the background, so the gray fill is circular too.
                Image(
                    painterResource(R.mipmap.user_icon),
                    contentDescription = null,
                    modifier = Modifier
                        .size(60.dp)
                        .clip(CircleShape)
                        .background(Color.LightGray)
                )

                Spacer(Modifier.width(16.dp))
                // The logged-in layout needs both isLoggedIn and a non-null nickname; a logged-in
                // user with a null nickname falls through to the login prompt, and the whole row
                // still calls onLoginClick whatever the state.
                if (isLoggedIn && nickname != null) {
                    Column {
                        // 昵称
                        Text(
                            text = nickname,
                            color = Color(0xFF2B2F36),
                            fontSize = 18.sp,
                            fontWeight = FontWeight.Bold
                        )

                        // 会员标签
                        Spacer(Modifier.height(6.dp))
                        // A null memberText falls back to a fixed string. The fill is the label's
                        // gold at alpha 0x1A (26 of 255, about 10%). Padding comes after the
                        // background, so the fill wraps the padded text.
                        Text(
                            text = memberText ?: "暂未开通会员服务",
                            modifier = Modifier
                                .background(Color(0x1AEBB44B), RoundedCornerShape(20.dp))
                                .padding(horizontal = 8.dp, vertical = 2.dp),
                            color = Color(0xFFEBB44B),
                            fontSize = 12.sp
                        )
                    }
                } else {
                    // 未登录：显示“登录/注册”按钮
                    Text(
                        text = "点击登录/注册",
                        color = Color(0xFF2A74FF),
                        fontSize = 18.sp,
                        fontWeight = FontWeight.Bold
                    )
                }
                // This gap is a fixed 98 dp rather than a weight. As a result, the chevron moves
                // with the width of the text before it and does not sit at the right edge.
                Spacer(Modifier.width(98.dp))
                Icon(
                    imageVector = Icons.Outlined.ChevronRight,
                    contentDescription = null,
                    tint = Color.White
                )
            }

            Spacer(Modifier.height(24.dp))


            // 功能菜单
            Card(
                modifier = Modifier.fillMaxWidth(), shape = RoundedCornerShape(26.dp)
            ) {
                Column {
                    // The label shown and the string sent to onItemClick are separate but
                    // identical literals. A handler that matches on the string must keep the two
                    // in step.
                    ProfileMenuItem(
                        R.mipmap.device_icon,
                        "设备管理",
                        enabled = isLoggedIn
                    ) { onItemClick("设备管理") }
                    ProfileMenuItem(
                        R.mipmap.cart_icon, "购买记录",
                        enabled = isLoggedIn
                    ) { onItemClick("购买记录") }
                    // The last three rows use the default enabled = true, so they respond whether
                    // or not the user is logged in.
                    ProfileMenuItem(
                        R.mipmap.guest_icon,
                        "联系客服"
                    ) { onItemClick("联系客服") }
                    ProfileMenuItem(
                        R.mipmap.help_icon,
                        "使用帮助"
                    ) { onItemClick("使用帮助") }
                    ProfileMenuItem(
                        R.mipmap.about_icon,
                        "关于我们"
                    ) { onItemClick("关于我们") }
                }
            }

        }

    }

}

/**
 * Renders one tappable row made of an icon, a label and a gray chevron. The icon must be a
 * resource id, because it goes to painterResource. Since clickable comes before background and
 * padding, the tap area covers the whole padded row. When enabled is false, the row ignores taps
 * but looks exactly the same.
 */
@Composable
fun ProfileMenuItem(
    icon: Int,
    text: String,
    enabled: Boolean = true,
    onClick: () -> Unit
) {
    Row(
        Modifier
            .fillMaxWidth()
            .clickable(enabled = enabled, onClick = onClick)
            .background(baseBg)
            .padding(horizontal = 20.dp, vertical = 16.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Image(painterResource(icon), null, modifier = Modifier.size(20.dp))
        Spacer(Modifier.width(16.dp))
        // The weight gives the label all the width left after the icon and spacer, which pushes
        // the chevron to the row's right edge.
        Text(
            text, modifier = Modifier.weight(1f),
            color = Color(0xFF2B2F36), fontSize = 16.sp
        )
        Icon(
            imageVector = Icons.Outlined.ChevronRight,
            contentDescription = null,
            tint = Color(0xFF98A2B3)
        )
    }


}
