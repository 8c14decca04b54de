/*
 * Renders a membership purchase page in Jetpack Compose, where the user picks a plan, a device
 * count and a payment method, then confirms with the computed total. BuyScreen holds the tab, plan
 * id, device count and payment method as state and passes each value down with a setter lambda.
 * The helper composables draw those values and report taps back through the lambdas, which
 * triggers recomposition. The pay button multiplies the chosen plan's coin amount in cents by the
 * device count and formats it with toPriceString. SegmentedTabBar measures its own width at layout
 * time to size and animate its sliding indicator.
 */
package com.welmetec.zspeed.buy

import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.ClickableText
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Divider
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.RadioButton
import androidx.compose.material3.RadioButtonDefaults
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.unit.times

import com.welmetec.zspeed.R
import com.welmetec.zspeed.baseBg


// 分转元，保留两位小数
fun Int.toPriceString()  = "%.2f".format(this / 100.0)

/**
 * The plans list must be non-empty, because plans.first() throws NoSuchElementException on an
 * empty list. The selected id must also keep matching some plan, because the price lookup further
 * down uses first with a predicate, which throws when nothing matches.
 */
@Composable
fun BuyScreen(
    loggedIn: Boolean,
    userName: String? = null,
    memberStatus: String? = null,

    onLoginClick: () -> Unit = {} ,
    onConfirm: (VipPlan, deviceCount: Int, payMethod: PayMethod, tabIndex: Int) -> Unit,
    onOpenAgreement: (url: String) -> Unit,
    plans: List<VipPlan>
) {
    // 页面状态：分段 Tab、套餐、设备数、支付方式
    var tabIndex by remember { mutableStateOf(0) }
    // rememberSaveable keeps plan, count and payment method across configuration changes, while
    // tabIndex uses plain remember and returns to 0. The initializer runs once, so a later change
    // to plans does not reset selectedId.
    var selectedId by rememberSaveable { mutableStateOf(plans.first().id) }
    var deviceCount by rememberSaveable { mutableStateOf(1) }
    var payMethod by rememberSaveable { mutableStateOf(PayMethod.ALIPAY) }
    // 滚动容器
    val scroll = rememberScrollState()
    // verticalScroll on the outer Box makes the whole page scroll as one unit, background image
    // included.
    Box(
        Modifier
            .fillMaxSize()
            .background(baseBg)
            .verticalScroll(scroll),
        contentAlignment = Alignment.TopStart
    ) {
        // Box stacks its children in order, so this image sits behind the Column drawn next.
        Image(
            painter = painterResource(id = R.drawable.profile_bg),
            contentDescription = "加速",
            modifier = Modifier
                .fillMaxWidth()
                .align(alignment = Alignment.TopCenter)
        )
        Column(
            Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {

            Spacer(Modifier.height(30.dp))
            // 用户信息（未登录时显示“点击登录/注册”）
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 20.dp)
                    .clickable { onLoginClick() },
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // 头像
                Image(
                    painter = painterResource(R.mipmap.user_icon),
                    contentDescription = null,
                    modifier = Modifier
                        .size(60.dp)
                        .clip(CircleShape)
                        .background(Color.LightGray)
                )
                Spacer(Modifier.width(16.dp))
                // Both flags must hold, so a logged-in user with a null name still sees the login
                // prompt. The enclosing row's click calls onLoginClick in either branch.
                if (loggedIn && userName != null) {
                    Column(
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {
                        Text(userName, color = Color(0xFF2B2F36), fontSize = 18.sp, fontWeight = FontWeight.Bold)
                        Spacer(Modifier.height(6.dp))
                        // 标签样式（状态为空时显示占位）
                        val tag = memberStatus ?: "暂未开通会员服务"
                        Text(
                            text = tag,
                            modifier = Modifier
                                .background(Color(0x1AEBB44B), RoundedCornerShape(20.dp))
                                .padding(horizontal = 8.dp, vertical = 2.dp),
                            color = Color(0xFFEBB44B),
                            fontSize = 12.sp
                        )
                    }
                } else {
                    Text("点击登录/注册", color = Color(0xFF2A74FF), fontSize = 18.sp, fontWeight = FontWeight.Bold)
                }
                Spacer(Modifier.width(98.dp))
            }
            Spacer(Modifier.height(10.dp))
            // 分段 Tab
            SegmentedTabBar(
                selected = tabIndex,
                onSelectedChange = { tabIndex = it },
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 20.dp)
            )

            Spacer(Modifier.height(10.dp))

            // The plan cards and the device stepper share this top-rounded panel. Payment and
            // agreement content follow below it on the plain page background.
            TopRoundedContainer(modifier = Modifier.fillMaxWidth()) {

                // 套餐卡片
                Row(
                    Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 20.dp),
                    horizontalArrangement = Arrangement.spacedBy(12.dp)
                ) {
                    // Each card is selected when its id equals selectedId, and tapping a card
                    // stores that id. Cards are 96dp wide with 12dp gaps in a row that does not
                    // scroll, so three plans need 3×96 + 2×12 = 312dp plus 40dp of padding.
                    plans.forEach { plan ->
                        VipPlanCard(plan, plan.id == selectedId) { selectedId = plan.id }
                    }
                }
                Spacer(Modifier.height(16.dp))
                // DeviceStepper reads and writes deviceCount through its value and setter.
                // tabIndex only chooses the hint text under it.
                DeviceStepper(
                    count = deviceCount,
                    onCount = { deviceCount = it },
                    tabIndex = tabIndex
                )
                Spacer(Modifier.height(16.dp))

            }

            // 支付方式
            Divider(thickness = 8.dp, color = Color(0xFFF4F4F4))
            Text("支付方式", modifier = Modifier.padding(start = 20.dp, bottom = 8.dp), fontSize = 16.sp, fontWeight = FontWeight.SemiBold)

            // Each row is selected by comparing against payMethod, and tapping the row or its
            // radio button sets the matching value.
            PayMethodRow("支付宝", R.mipmap.ic_alipay, payMethod == PayMethod.ALIPAY) { payMethod = PayMethod.ALIPAY }
            PayMethodRow("微信", R.mipmap.ic_wechat, payMethod == PayMethod.WECHAT) { payMethod = PayMethod.WECHAT }

            // 协议（含点击回调）
            Divider(thickness = 8.dp, color = Color(0xFFF4F4F4))
            Row(
                Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 20.dp),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.Top
            ) {
                // The "link" annotation is pushed just before the bracketed title and popped after
                // it. Only those characters carry it, so taps on the leading text find no
                // annotation.
                val annotated = buildAnnotatedString {
                    append("开通前请确认")
                    pushStringAnnotation(tag = "link", annotation = "tos")
                    withStyle(SpanStyle(color = Color(0xFF2A74FF))) { append("《会员协议》") }
                    pop()
                }
                // ClickableText passes the tapped character offset. Querying annotations over the
                // range offset..offset returns those covering that character, and firstOrNull
                // drops taps outside the link.
                ClickableText(
                    text = annotated,
                    style = LocalTextStyle.current.copy(color = Color(0xFF98A2B3), fontSize = 12.sp),
                    onClick = { offset ->
                        annotated.getStringAnnotations("link", offset, offset).firstOrNull()?.let {
                            // The callback receives the annotation item, the literal string "tos",
                            // not a full address.
                            onOpenAgreement(it.item)
                        }
                    }
                )

            }

            Spacer(Modifier.height(12.dp))

            // 底部按钮：显示应付
            val currentPlan = plans.first { it.id == selectedId }
            // The total is the coin amount multiplied before conversion. For example, coin 1800
            // with 3 devices gives 5400, which formats as "54.00" and shows as "¥54.00 确认协议并开通".
            val pay = (currentPlan.coin * deviceCount).toPriceString()
            // enabled is fixed to true. The lambda is rebuilt on each recomposition, so it passes
            // the plan, count, method and tab current at click time.
            GradientButton(
                text = "¥$pay 确认协议并开通",
                enabled = true,
                onClick = { onConfirm(currentPlan, deviceCount, payMethod, tabIndex) },
                modifier = Modifier
                    .padding(horizontal = 20.dp)
                    .fillMaxWidth()
                    .height(50.dp)
            )
            Spacer(Modifier.height(20.dp))
            MemberBenefitsSection()
            Spacer(Modifier.height(30.dp))

        }

    }
}

/* ----------------------- 组件们 ----------------------- */

// 顶部价格卡片
@Composable
internal fun VipPlanCard(plan: VipPlan, selected: Boolean, onClick: () -> Unit) {
    // Selection changes the card in two places: this 2dp blue border versus a 1dp grey one, and
    // the price colour below.
    val border = if (selected) BorderStroke(2.dp, Color(0xFF3D7BFF)) else BorderStroke(1.dp, Color(0xFFE5EAF0))
    // clip comes before border and background so both follow the 12dp corners and the ripple stays
    // inside them. clickable comes before padding, so the padded area is also tappable.
    Column(
        modifier = Modifier
            .width(96.dp)
            .clip(RoundedCornerShape(12.dp))
            .border(border, RoundedCornerShape(12.dp))
            .background(Color(0xFFF9FAFB))
            .clickable(onClick = onClick)
            .padding(vertical = 16.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(plan.packageName, color = Color(0xFF303133), fontWeight = FontWeight.Bold)
        Spacer(Modifier.height(6.dp))
        // toPriceString converts cents to yuan, so coin 990 displays as "¥9.90".
        Text("¥${plan.coin.toPriceString()}", color = if (selected) Color(0xFF3D7BFF) else Color(0xFF303133), fontSize = 20.sp, fontWeight = FontWeight.ExtraBold)
    }
}

// 设备数 stepper
@Composable
internal fun DeviceStepper(
    count: Int,
    onCount: (Int) -> Unit,
    tabIndex: Int,
    modifier: Modifier = Modifier
) {
    // countText is an edit buffer kept apart from count, so the field can hold partial or empty
    // input. Typing alone never changes count, so the price follows count, not the buffer, until
    // Done is pressed.
    var countText by remember { mutableStateOf(count.toString()) }

    // 同步外部值变化
    LaunchedEffect(count) {
        // The effect restarts whenever count changes, whether from the buttons or a Done commit,
        // and overwrites the buffer. The comparison skips a write when the text already matches.
        if (countText != count.toString()) countText = count.toString()
    }

    Column(
        modifier = modifier.fillMaxWidth().padding(horizontal = 20.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // 标题 + stepper
        Row(
            Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text("设备数", fontSize = 16.sp, fontWeight = FontWeight.SemiBold)

            Row(
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The minus button is disabled at 1, and the lambda repeats the check, so this
                // path never drops count below 1.
                CircleButton(
                    onClick = { if (count > 1) onCount(count - 1) },
                    enabled = count > 1
                ) {
                    Text("-", fontSize = 12.sp, fontWeight = FontWeight.Bold)
                }

                Box(
                    modifier = Modifier
                        .padding(horizontal = 8.dp)
                        .clip(RoundedCornerShape(16.dp))
                        .background(Color(0xFFF0F2F5))
                        .height(26.dp),
                    contentAlignment = Alignment.Center
                ) {
                    // Input is accepted only if every character is a digit and it has at most 3
                    // characters, otherwise the field keeps its previous text. An empty string
                    // passes, because all on empty input is true. On Done, "" or "0" commit 1
                    // through the null fallback and coerceAtLeast, and "007" commits 7, so typed
                    // values fall in 1..999.
                    BasicTextField(
                        value = countText,
                        onValueChange = { input ->
                            if (input.all { it.isDigit() } && input.length <= 3) {
                                countText = input
                            }
                        },
                        textStyle = LocalTextStyle.current.copy(
                            color = Color(0xFF303133),
                            fontSize = 12.sp,
                            fontWeight = FontWeight.Bold,
                            textAlign = TextAlign.Center
                        ),
                        keyboardOptions = KeyboardOptions(
                            keyboardType = KeyboardType.Number,
                            imeAction = ImeAction.Done
                        ),
                        keyboardActions = KeyboardActions(onDone = {
                            val num = countText.toIntOrNull()?.coerceAtLeast(1) ?: 1
                            onCount(num)
                        }),
                        singleLine = true,
                        modifier = Modifier.width(60.dp),
                        cursorBrush = SolidColor(Color(0xFF2A74FF))
                    )
                }

                // The plus button has no upper limit, unlike typed input, which the 3-digit filter
                // caps at 999.
                CircleButton(onClick = { onCount(count + 1) }) {
                    Text("+", fontSize = 12.sp, fontWeight = FontWeight.Bold)
                }
            }
        }
        Spacer(Modifier.height(6.dp))
        // Tab 0 shows the purchase-by-device-count hint, and any other index shows the add-devices
        // hint.
        Text(
            if (tabIndex == 0) "根据同时使用的设备数量购买设备数" else "在现有设备的基础上增加设备",
            color = Color(0xFF8F9BB3),
            fontSize = 12.sp
        )
    }
}

/**
 * When disabled, the circle turns grey-blue and clickable(enabled = false) ignores taps. Content
 * is centred in a 16dp circle by default.
 */
@Composable
private fun CircleButton(
    onClick: () -> Unit,
    enabled: Boolean = true,
    diameter: Dp = 16.dp,
    content: @Composable BoxScope.() -> Unit
) {
    Box(
        modifier = Modifier
            .size(diameter)
            .clip(CircleShape)
            .background(if (enabled) Color(0xFF3D7BFF) else Color(0xFFB0C4DE))
            .clickable(enabled = enabled, onClick = onClick),
        contentAlignment = Alignment.Center
    ) { content() }
}


// 支付方式行
@Composable
private fun PayMethodRow(text: String, icon: Int, selected: Boolean, onClick: () -> Unit) {
    // clickable comes before padding, so the 20dp side insets are part of the tap area. The
    // RadioButton shares the same onClick, so either target selects the method.
    Row(
        Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick)
            .padding(horizontal = 20.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Image(painter = painterResource(id = icon), contentDescription = null, modifier = Modifier.size(22.dp))
        Spacer(Modifier.width(8.dp))
        Text(text = text, fontSize = 15.sp)
        // The weighted spacer takes the leftover width and pushes the radio button to the row's
        // end.
        Spacer(Modifier.weight(1f))
        RadioButton(
            selected = selected,
            onClick = onClick,
            colors = RadioButtonDefaults.colors(selectedColor = Color(0xFF3D7BFF))
        )
    }
}

// 会员权益
@Composable
private fun MemberBenefitsSection() {
    // The section is static: a centred title over four icon-label items spread evenly across the
    // full width.
    Column(
        Modifier
            .fillMaxWidth()
            .padding(top = 20.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            "会员权益",
            modifier = Modifier.fillMaxWidth(),
            color = Color(0xFFCA9A5A),
            fontWeight = FontWeight.SemiBold,
            textAlign = TextAlign.Center
        )
        Spacer(Modifier.height(12.dp))
        Row(
            Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceEvenly
        ) {
            BenefitItem(R.mipmap.ic_ai, "智能加速")
            BenefitItem(R.mipmap.ic_multi, "多端支持")
            BenefitItem(R.mipmap.ic_node, "全国节点")
            BenefitItem(R.mipmap.ic_service, "专属客服")
        }
    }
}

// 单个权益：图标 + 文字
@Composable
private fun BenefitItem(icon: Int, text: String) {
    // Icon and label are centred horizontally in a column sized to its widest child.
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Image(painter = painterResource(id = icon), contentDescription = null, modifier = Modifier.size(36.dp))
        Spacer(Modifier.height(4.dp))
        Text(text, color = Color(0xFF606266), fontSize = 13.sp)
    }
}

// 渐变按钮
@Composable
private fun GradientButton(
    text: String,
    enabled: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    // The transparent Surface supplies shape clipping, the ripple and the click. Surface passes
    // its minimum constraints to its content, so with the caller's fixed height and full width the
    // gradient Box fills the whole button.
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
            Text(text, color = Color.White, fontSize = 16.sp, fontWeight = FontWeight.Bold)
        }
    }
}

// 分段 Tab 组件：灰色背景 + 主色滑块
@Composable
fun SegmentedTabBar(
    selected: Int,
    onSelectedChange: (Int) -> Unit,
    modifier: Modifier = Modifier
) {
    // The tab indices 0 and 1 are the tabIndex values that BuyScreen stores and DeviceStepper uses
    // to choose its hint.
    val tabs = listOf("续费", "增加设备")
    // widthPx stays 0 until onGloballyPositioned reports the bar's size, so tabWidth is 0.dp on
    // the first frame. The measurement then triggers a recomposition that sizes the indicator. For
    // example, 700px at density 2 gives 350px per tab, which is 175dp.
    var widthPx by remember { mutableStateOf(0) }
    val density = LocalDensity.current
    val tabWidth = if (widthPx == 0) 0.dp else with(density) { (widthPx / tabs.size).toDp() }
    // The indicator offset is the selected index times tabWidth, for example 1 × 175dp = 175dp,
    // animated over 250ms. Because any new target animates, the indicator also slides in from 0
    // when the width first becomes known with tab 1 selected.
    val indicatorOffset by animateDpAsState(
        targetValue = selected * tabWidth,
        animationSpec = tween(250)
    )

    // The size is read after clip and background on the same Box, so widthPx is the bar's full
    // outer width.
    Box(
        modifier
            .height(44.dp)
            .clip(RoundedCornerShape(22.dp))
            .background(Color(0xFFF5F7FA))
            .onGloballyPositioned { widthPx = it.size.width }
    ) {
        // 滑块
        Box(
            Modifier
                .padding(4.dp)
                .offset(x = indicatorOffset)
                .width(tabWidth - 8.dp)
                .fillMaxHeight()
                .clip(RoundedCornerShape(22.dp))
                .background(Brush.horizontalGradient(listOf(Color(0xFF3D7BFF), Color(0xFF40C9FF))))
        )
        // This Row is drawn after the indicator, so the titles sit on top of it. weight(1f) gives
        // each tab the same widthPx / tabs.size width, and the indicator's 4dp padding with width
        // tabWidth - 8dp leaves a 4dp inset on every side.
        Row(Modifier.fillMaxSize()) {
            tabs.forEachIndexed { index, title ->
                Box(
                    Modifier
                        .weight(1f)
                        .fillMaxHeight()
                        .clickable { onSelectedChange(index) },
                    contentAlignment = Alignment.Center
                ) {
                    // The selected title turns white to stand out against the blue indicator
                    // beneath it.
                    Text(
                        title,
                        color = if (index == selected) Color.White else Color(0xFF3D7BFF),
                        fontSize = 15.sp,
                        fontWeight = FontWeight.Medium
                    )
                }
            }
        }
    }
}

// 顶部圆角容器
@Composable
fun TopRoundedContainer(
    modifier: Modifier = Modifier,
    radius: Dp = 16.dp,
    color: Color = baseBg, // 容器底色
    borderColor: Color = Color(0xFFE6EAF0),
    shadowElevation: Dp = 0.dp,
    contentPadding: PaddingValues = PaddingValues(top = 16.dp),
    content: @Composable ColumnScope.() -> Unit
) {
    // Only the top corners are rounded, so the panel joins flush with the content below it.
    val shape = RoundedCornerShape(topStart = radius, topEnd = radius, bottomStart = 0.dp, bottomEnd = 0.dp)
    // A 0.dp stroke equals Dp.Hairline, which Compose's border draws as a one-pixel line. The clip
    // on the modifier keeps child content inside the rounded top edge.
    Surface(
        modifier = modifier.clip(shape),
        shape = shape,
        color = color,
        tonalElevation = 0.dp,
        shadowElevation = shadowElevation,
        border = BorderStroke(0.dp, borderColor)
    ) {
        // contentPadding is applied inside the Surface, so the default 16dp top gap sits within
        // the rounded background.
        Column(
            modifier = Modifier.padding(contentPadding),
            content = content
        )
    }
}
