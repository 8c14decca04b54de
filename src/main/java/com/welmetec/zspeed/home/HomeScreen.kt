/*
 * Builds a home screen with a banner, a card of purchased and online device counts, the remaining
 * membership time, a central connect panel and a current-server card. HomeScreen reads the user
 * from userVM.userRepo.user and derives the purchased count, a remaining-time string refreshed
 * every minute, and whether to show the real-name dialog. The isConnected flag passed in starts or
 * stops the view model timer and drives ConnectCenterPanel. That panel turns the flag into two
 * animations: a ring progress from animateFloatAsState and a Wi-Fi fill level from
 * rememberWifiLevel. Taps land on a transparent circular overlay that calls onConnect or
 * onDisconnect.
 */
package com.welmetec.zspeed.home

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.togetherWith
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.FastOutLinearInEasing
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.StartOffset
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.ChevronRight
import androidx.compose.material3.DividerDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.VerticalDivider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.geometry.toRect
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.fontscaling.MathUtils
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.navigation.NavController
import com.welmetec.zspeed.R
import com.welmetec.zspeed.Route
import com.welmetec.zspeed.baseBg
import com.welmetec.zspeed.orZero
import com.welmetec.zspeed.util.formatRemainingTime
import com.welmetec.zspeed.vm.UserViewModel
import kotlinx.coroutines.delay
import kotlin.math.floor

/**
 * Background of the stats card, fading from a translucent blue at the top into baseBg. It is
 * applied after the clip in DeviceStatsCard, so it follows the rounded top corners.
 */
private val BgStatsCard = Brush.verticalGradient(listOf(Color(0x20ACC1F0), baseBg))

/**
 * RingStart and RingEnd are the two gradient stops shared by the progress ring, the Wi-Fi glyph
 * brush and the ripple's default color.
 */
private val RingStart = Color(0xFF7A8BFF)
private val RingEnd = Color(0xFF4DD2D8)

private val LightText = Color(0xFF9AA0A6)
private val PrimaryText = Color(0xFF2A74FF)
private val CardStroke = Color(0x1A2A74FF)

/**
 * Stateless about the connection: isConnected, disabled and the three callbacks come from the
 * caller. Only the user, the membership countdown, the real-name flag and the timer start/stop are
 * handled here.
 */
@Composable
fun HomeScreen(
    nav: NavController,
    userVM: UserViewModel,
    onlineCount: Int = 1,
    serverName: String,
    latencyTip: String,
    isConnected: Boolean,
    disabled: Boolean,
    onConnect: () -> Unit,
    onDisconnect: () -> Unit,
    selectLine: () -> Unit
) {
    // The State object is kept, not just its value, so the effects below can read userVal.value at
    // the time they run instead of the user captured when they launched.
    val userVal = userVM.userRepo.user.collectAsState()
    val screenHeightDp = LocalConfiguration.current.screenHeightDp.dp
    val user = userVal.value
    val hasUser = user != null

    // The purchased count shown in DeviceStatsCard.
    val purchased = user?.online.orZero()
    // The initial value is computed once at first composition; later changes come only from the
    // LaunchedEffect below.
    val expireAt = remember { mutableStateOf(formatRemainingTime(user?.endTime.orZero())) }
    // Used only as the key of the countdown effect below.
    val endTime = user?.endTime.orZero()

    // Keyed on endTime so a renewed membership restarts the loop at once. The loop reads
    // userVal.value rather than user so each minute tick uses the latest user, not the value
    // captured at launch.
    LaunchedEffect(endTime) {
        // Runs until the effect is cancelled by a new endTime key or by leaving composition. delay
        // is where that cancellation takes effect.
        while (true) {
            expireAt.value = formatRemainingTime(userVal.value?.endTime.orZero())
            delay(60_000L)
        }
    }

    // Starts false and is recomputed whenever certStatus changes. Closing the dialog sets it to
    // false only until this effect runs again with a status other than 1.
    val showRealname = rememberSaveable { mutableStateOf(false) }
    // With no user the key is null and the flag is set to false, so the dialog never shows before
    // a user is loaded.
    LaunchedEffect(user?.certStatus) {
        showRealname.value = userVal.value != null && userVal.value!!.certStatus != 1
    }


    // Also runs on first composition, so stopTimer is called on entry when not connected.
    LaunchedEffect(isConnected) {
        if (isConnected) userVM.startTimer() else userVM.stopTimer()
    }
    // Elapsed seconds split into zero-padded parts. For example 3725 gives "01", "02", "05", so
    // "01:02:05". Hours are not capped, so 360000 seconds shows as "100:00:00".
    val s = userVM.seconds
    val hh = (s / 3600).toString().padStart(2, '0')
    val mm = ((s / 60) % 60).toString().padStart(2, '0')
    val ss = (s % 60).toString().padStart(2, '0')
    val timeStr = "$hh:$mm:$ss"

    // Screens taller than 700dp get an extra 50dp. It picks the taller banner, moves the content
    // from 115dp to 165dp down, enlarges the stats icons from 16dp to 28.5dp, and feeds the gaps
    // of about 16.7dp and 25dp below.
    val isTallPhone = screenHeightDp > 700.dp
    val dp = if (isTallPhone) 50.dp else 0.dp

    Box(
        Modifier
            .fillMaxSize()
            .background(baseBg)
    ) {
        // Drawn first in the Box, so the Column laid out after it overlaps its lower part. The top
        // padding of the Column decides how much banner stays visible.
        Image(
            painter = painterResource(id = if (isTallPhone) R.drawable.banner2 else R.drawable.banner),
            contentDescription = "加速",
            modifier = Modifier
                .fillMaxWidth()
                .align(Alignment.TopCenter),
        )

        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(top = 115.dp + dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // iconSize is 16dp plus a quarter of the extra height.
            DeviceStatsCard(
                purchased = purchased,
                online = onlineCount,
                modifier = Modifier.fillMaxWidth(),
                iconSize = 16.dp + dp / 4
            )
            Column(
                Modifier
                    .fillMaxWidth()
                    .background(baseBg),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                Spacer(modifier = Modifier.height(10.dp))
                Row(
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // A height-only spacer inside a Row: it adds no width and makes the row at
                    // least dp tall.
                    Spacer(Modifier.height(dp))
                    if (hasUser) {
                        Image(
                            painter = painterResource(id = R.mipmap.vip_tag),
                            contentDescription = "",
                            modifier = Modifier.size(12.dp)
                        )
                        Spacer(Modifier.width(6.dp))
                        Text(
                            text = "会员剩余时间 ${expireAt.value}",
                            fontSize = 14.sp
                        )
                    } else {
                        // Without a user the VIP tag and the remaining time are replaced by a 12dp
                        // spacer.
                        Spacer(Modifier.height(12.dp));
                    }
                }
            }
            Spacer(modifier = Modifier.height(dp / 3));
            ConnectCenterPanel(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(baseBg),
                timeStr = timeStr,
                isConnected = isConnected,
                disabled = disabled,
                showStatus = true,
                onConnect = onConnect,
                onDisconnect = onDisconnect,
            )
            Spacer(modifier = Modifier.height(dp / 2));
            // selectLine is wrapped in a lambda, so the card runs the current callback when
            // tapped.
            ServerCard(
                name = serverName,
                status = latencyTip,
                onClick = { selectLine() }
            )
            // 实名认证提示弹窗：全局展示
            if (showRealname.value) {
                // Hides the dialog first, then navigates to the auth route.
                RealnamePromptDialog(
                    onConfirm = {
                        showRealname.value = false
                        nav.navigate(Route.Auth.route)
                    },
                    onClose = { showRealname.value = false }
                )
            }
        }
    }
}

@Composable
private fun ServerCard(
    name: String,
    status: String,
    onClick: () -> Unit
) {
    // clip comes before clickable, so the press ripple stays inside the rounded corners.
    Surface(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 15.dp)
            .clip(RoundedCornerShape(12.dp))
            .clickable(onClick = onClick),
        shape = RoundedCornerShape(12.dp),
        color = Color(0xFFF6FAFF),
        tonalElevation = 0.dp,
        shadowElevation = 0.dp,
        border = BorderStroke(1.dp, CardStroke)
    ) {
        Row(
            modifier = Modifier
                .padding(10.dp)
                .heightIn(min = 56.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Image(
                painter = painterResource(R.mipmap.server_card),
                contentDescription = null,
                modifier = Modifier.size(24.dp)
            )
            Spacer(modifier = Modifier.width(12.dp))
            Column(modifier = Modifier.weight(1f)) {
                Text("当前服务器", fontSize = 10.sp, color = LightText)
                Text(
                    name,
                    color = Color(0xFF478DFF),
                    fontSize = 12.sp,
                    fontWeight = FontWeight.SemiBold
                )
            }
            // Only these three exact status strings get colors. Any other value, including an
            // empty latencyTip, is shown in gray.
            val statusColor = when (status) {
                "一般" -> Color(0xFFEB3B3B)
                "优秀" -> Color(0xFF07C160)
                "良好" -> Color(0xFFFF8C00)
                else -> Color.Gray
            }
            Text(
                text = status,
                modifier = Modifier.padding(end = 6.dp),
                color = statusColor,
                fontSize = 16.sp
            )
            Icon(Icons.Outlined.ChevronRight, contentDescription = null, tint = LightText)
        }
    }
}

/**
 * Two StatItems split by a vertical divider across the width. The row's IntrinsicSize.Min height
 * lets the fillMaxHeight divider match the taller item, not the whole screen.
 */
@Composable
fun DeviceStatsCard(
    purchased: Int,
    online: Int,
    modifier: Modifier = Modifier,
    iconSize: Dp = 16.dp
) {
    // topRoundedBorder comes before clip, so its stroke is not cut by the rounded clip. It draws
    // only the top edge and the two top corners; the sides and bottom have no border.
    Surface(
        modifier = modifier
            .fillMaxWidth()
            .topRoundedBorder(Color(0xFFB3D4FF), 18.dp, 1.dp)
            .clip(
                RoundedCornerShape(
                    topStart = 18.dp,
                    topEnd = 18.dp,
                    bottomEnd = 0.dp,
                    bottomStart = 0.dp
                )
            )
            .background(BgStatsCard),
        color = Color.Transparent
    ) {
        // The padding sits inside the Surface, so the gradient fills the card right up to the
        // border.
        Box(modifier = Modifier.padding(horizontal = 12.dp, vertical = 12.dp)) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(IntrinsicSize.Min),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.SpaceEvenly
            ) {
                StatItem(
                    icon = R.mipmap.device,
                    label = "已购设备数：",
                    value = "$purchased",
                    valueColor = PrimaryText,
                    iconSize = iconSize
                )

                VerticalDivider(
                    modifier = Modifier
                        .fillMaxHeight()
                        .width(1.dp),
                    thickness = DividerDefaults.Thickness,
                    color = Color(0x16000000)
                )

                StatItem(
                    icon = R.mipmap.online_device,
                    label = "在线设备数：",
                    value = "$online",
                    valueColor = Color(0xFFFF7A00),
                    iconSize = iconSize
                )
            }
        }
    }
}

/**
 * Strokes an open path along the top of the element. It starts at (0, r) on the left edge, arcs
 * from 180° to 270° through the left corner box to (r, 0), runs straight to (width - r, 0), then
 * arcs from 270° to 360° down to (width, r). For example, with r = 36px and a width of 720px, the
 * right corner box spans x 648 to 720. The stroke is centered on the path, so half of it lies
 * outside the top edge.
 */
fun Modifier.topRoundedBorder(
    color: Color = Color(0xFFB3D4FF),
    radius: Dp = 18.dp,
    stroke: Dp = 1.dp
) = this.drawBehind {
    val r = radius.toPx()
    val w = stroke.toPx()
    val width = size.width

    val outerLeft = Rect(0f, 0f, 2 * r, 2 * r)
    val outerRight = Rect(width - 2 * r, 0f, width, 2 * r)

    val topArc = Path().apply {
        moveTo(0f, r)
        // forceMoveTo is false, so each arc joins the previous point and the path stays one
        // continuous line.
        arcTo(outerLeft, 180f, 90f, false)
        lineTo(width - r, 0f)
        arcTo(outerRight, 270f, 90f, false)
    }

    drawPath(
        path = topArc,
        color = color,
        style = Stroke(width = w)
    )
}

/**
 * Shows the icon above a label/value row, with the value in its own color and weight.
 */
@Composable
private fun StatItem(
    icon: Int,
    label: String,
    value: String,
    valueColor: Color,
    iconSize: Dp
) {
    Column(
        modifier = Modifier.padding(horizontal = 8.dp, vertical = 6.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Image(
            painterResource(icon),
            contentDescription = null,
            modifier = Modifier.size(iconSize)
        )
        // Inside a Column, a width-only spacer adds no vertical gap between the icon and the text.
        Spacer(Modifier.width(8.dp))
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(label, color = Color(0xFF8FA0C2), fontSize = 13.sp)
            Text(value, color = valueColor, fontSize = 13.sp, fontWeight = FontWeight.SemiBold)
        }
    }
}

/** 波纹闪动 */
@Composable
fun RipplePulse(
    modifier: Modifier = Modifier,
    color: Color = RingStart.copy(alpha = 0.35f),
    count: Int = 1,
    durationMillis: Int = 2800,
    startScale: Float = 1f,
    endScale: Float = 1.35f
) {
    // Builds count phase animations from 0 to 1, each offset by an equal share of the period so
    // the rings are evenly staggered. For example, count 3 and 2800ms give offsets of 0, 933 and
    // 1866ms (integer division).
    val t = rememberInfiniteTransition(label = "ripple")
    val s = List(count) { i ->
        t.animateFloat(
            initialValue = 0f,
            targetValue = 1f,
            animationSpec = infiniteRepeatable(
                animation = tween(durationMillis, easing = LinearEasing),
                repeatMode = RepeatMode.Restart,
                initialStartOffset = StartOffset(offsetMillis = durationMillis * i / count)
            ),
            label = "ripple-$i"
        )
    }
    Canvas(modifier) {
        // Rings start at 86% of half the smaller side. With endScale 1.35 they grow to about 1.16
        // times half that side, past the canvas edge.
        val baseRadius = size.minDimension / 2f * 0.86f
        val center = Offset(size.width / 2f, size.height / 2f)
        s.forEach { v ->
            val r = baseRadius * MathUtils.lerp(startScale, endScale, v.value)
            // Opacity falls linearly from 0.24 to 0 as a ring expands. copy replaces the color's
            // own alpha, so the default 0.35 alpha of the color has no effect here.
            val a = (1f - v.value).coerceIn(0f, 1f) * 0.24f
            drawCircle(
                color = color.copy(alpha = a),
                radius = r,
                center = center,
                style = Stroke(width = baseRadius * 0.10f)
            )
        }
    }
}

/** 渐变圆环进度 */
@Composable
fun GradientProgressRing(
    modifier: Modifier = Modifier,
    progress: Float,
    strokeWidth: Dp = 22.dp,
    startAngle: Float = -90f,
    brush: Brush = Brush.sweepGradient(listOf(RingStart, RingEnd, RingStart))
) {
    // The track and the progress arc share one inset rectangle, so the progress is drawn exactly
    // over the track.
    Canvas(modifier) {
        val stroke = Stroke(width = strokeWidth.toPx(), cap = StrokeCap.Round)
        val inset = strokeWidth.toPx() / 2f
        // Deflating by half the stroke keeps the whole stroke inside the canvas. A 12dp stroke
        // insets the rect by 6dp on each side.
        val rect = size.toRect().deflate(inset)

        // 底圈
        val trackColor = Color(0x11000000)
        drawArc(
            color = trackColor,
            startAngle = 0f, sweepAngle = 360f, useCenter = false,
            topLeft = rect.topLeft, size = rect.size, style = stroke
        )

        // 进度圈
        val sweep = progress.coerceIn(0f, 1f) * 360f
        // startAngle -90 puts the start at 12 o'clock, and a positive sweep runs clockwise. The
        // sweep gradient itself starts at 3 o'clock, and RingStart at both ends of its color list
        // keeps the colors continuous where it wraps.
        drawArc(
            brush = brush,
            startAngle = startAngle, sweepAngle = sweep, useCenter = false,
            topLeft = rect.topLeft, size = rect.size, style = stroke
        )
    }
}

@Composable
fun WifiGlyphFill(
    modifier: Modifier = Modifier,
    progress: Float,
    segments: Int = 4,
    strokeWidth: Dp = 3.dp,
    spacing: Dp = 5.dp,
    sweepAngle: Float = 110f,
    brush: Brush = Brush.horizontalGradient(listOf(RingStart, RingEnd)),
    trackColor: Color = LightText.copy(alpha = 0.45f),
    dotColor: Color = RingStart,
    idleDotColor: Color = trackColor,
    spread: Float = 0f
    /** 扩散程度
     *（0=不动，>0 时小圆与各环下移，小圆下移更多）*/
) {
    // Draws a center dot and segments - 1 concentric arcs that light up in order as progress goes
    // from 0 to 1. Each arc fills during its own 1/segments slice of progress.
    Canvas(modifier) {
        val w = strokeWidth.toPx()
        val space = spacing.toPx()
        val minDim = size.minDimension
        val cx = size.width / 2f

        // —— 基准圆心 ——
        val baseCy = size.height / 2f


        // —— 按 spread 下移 —— //
        val baseCy_final = baseCy + minDim * 0.12f * spread      // 各环圆心下移一点
        // The dot moves down more than the arcs (16% against 12% of the smaller side per unit of
        // spread), which widens the gap between them as spread grows.
        val dotCy = baseCy + minDim * 0.16f * spread             // 小圆再下移一点

        // —— 中心小圆 ——
        val dotR = minDim * 0.06f
        // The first arc's radius is 3.2 dot radii, and each further arc adds one stroke width plus
        // the spacing. For example, on a 24px canvas with a 3.5px stroke and 5px spacing: dotR
        // 1.44, and the radii are 4.608, 13.108 and 21.608.
        val stepL = dotR * 3.2f
        val stepA = w + space

        // Centers the arc on 270°, which is straight up in canvas angles. A 110° sweep runs from
        // 215° to 325°.
        val arcStart = 270f - sweepAngle / 2f

        val pProg = progress.coerceIn(0f, 1f)
        // Splits progress into the index of the segment being filled and the fraction within it.
        // For example, 0.6 with 4 segments gives 2.4, so segIndex is 2 and segP is 0.4. Progress
        // 1.0 gives segIndex 4 and segP 0.
        val segIndex = floor(pProg / (1f / segments)).toInt()
        val segP = (pProg / (1f / segments)) - floor(pProg / (1f / segments))

        // The dot lights as soon as progress is above zero, before any arc fills.
        drawCircle(
            color = if (pProg > 0f) dotColor else idleDotColor,
            radius = dotR,
            center = Offset(cx, dotCy)
        )

        // —— segments - 1 道弧，圆心为 baseCy_final ——
        for (i in 0 until segments - 1) {
            val radius = stepL + i * stepA
            // Arcs below segIndex are fully lit and arc segIndex is partly lit. With segIndex 2,
            // arcs 0 and 1 are full and arc 2 sweeps 0.4 × 110° = 44°. With 4 segments, all three
            // arcs are full from progress 0.75.
            val isOn = i <= segIndex - 1
            val isDrawing = i == segIndex

            val stroke = Stroke(
                width = w,
                cap = StrokeCap.Round,
                pathEffect = PathEffect.cornerPathEffect(w)
            )

            // Every arc shares the center (cx, baseCy_final). Only the radius changes from one arc
            // to the next.
            val topLeft = Offset(cx - radius, baseCy_final - radius)
            val arcSize = Size(radius * 2, radius * 2)

            // 未激活（淡色占位弧线）
            drawArc(
                color = trackColor,
                startAngle = arcStart,
                sweepAngle = sweepAngle,
                useCenter = false,
                topLeft = topLeft,
                size = arcSize,
                style = stroke
            )

            // 高亮：逐段填充
            if (isOn || isDrawing) {
                // Sweeps of 0.1° or less are skipped, so no round-capped stub shows the moment a
                // segment starts filling.
                val sweep = if (isOn) sweepAngle else sweepAngle * segP.coerceIn(0f, 1f)
                if (sweep > 0.1f) {
                    drawArc(
                        brush = brush,
                        startAngle = arcStart,
                        sweepAngle = sweep,
                        useCenter = false,
                        topLeft = topLeft,
                        size = arcSize,
                        style = stroke
                    )
                }
            }
        }
    }
}


// ———————————————————————————————————————————————
// 可复用：Wi-Fi 填充进度（带“断连回落”标记）
// ———————————————————————————————————————————————
@Composable
fun rememberWifiLevel(isConnected: Boolean): State<Float> {
    // The level is not saveable and starts at 0 after recreation. The saved hasFilledOnce flag
    // then decides between animating up and snapping to full.
    val level = remember { Animatable(0f) } // 0..1
    val hasFilledOnce = rememberSaveable { mutableStateOf(false) } // 是否“已经填满过一次”

    // Relaunches on each change of isConnected and cancels any running animation. If the
    // connection drops during the first 900ms fill, the flag is never set, so the next connect
    // animates from the current level again.
    LaunchedEffect(isConnected) {
        if (isConnected) {
            if (!hasFilledOnce.value) {
                // 第一次从 0 -> 1
                level.animateTo(
                    1f, tween(900)
                )
                // Set only after the fill animation finishes.
                hasFilledOnce.value = true
            } else {
                // 已经填过一次且还连着 -> 直接满格，不做 0->1
                level.snapTo(1f)
            }
        } else {
            // 断开：掉回 0，并清空“填过一次”标记
            hasFilledOnce.value = false
            // The flag is cleared before the 600ms fall to 0, so the next connection animates up
            // again.
            level.animateTo(0f, tween(600))
        }
    }
    // Read-only view of the animated value. ConnectCenterPanel reads it through a delegate, so
    // each frame recomposes the reader.
    return level.asState()
}

// ———————————————————————————————————————————————
// 复用：中央连接面板（背景 + 圆环 + 文本 + Wi-Fi填充图标 + 透明按钮）
// ———————————————————————————————————————————————
@Composable
fun ConnectCenterPanel(
    modifier: Modifier = Modifier,
    timeStr: String,                 // 00:00:00 这种
    isConnected: Boolean,
    disabled: Boolean,
    showStatus: Boolean,
    onConnect: () -> Unit,
    onDisconnect: () -> Unit,
) {
    // Follows isConnected with a 900ms fill on connect and a 600ms fall on disconnect.
    val wifiLevel by rememberWifiLevel(isConnected)
    // Keyed on every value it captures, so the lambda is rebuilt when the state or a callback
    // changes instead of calling stale ones.
    val safeOnClick = remember(isConnected, disabled, onConnect, onDisconnect) {
        {
            if (disabled) {
                // ignore
            } else if (isConnected) onDisconnect() else onConnect()
        }
    }

    Box(
        modifier = modifier
            .fillMaxWidth()
            .background(baseBg),
        contentAlignment = Alignment.Center
    ) {
        // The ripple and the ring share the same size and centering, so the ripple starts at the
        // ring's radius and expands outward.
        RipplePulse(
            modifier = Modifier
                .fillMaxWidth(0.51f)
                .aspectRatio(1f),
        )

        // The tween is chosen from the new target: ease-out over 900ms when connecting, ease-in
        // over 600ms when disconnecting.
        val p by animateFloatAsState(
            targetValue = if (isConnected) 1f else 0f,
            animationSpec = if (isConnected) tween(900, easing = FastOutSlowInEasing)
            else tween(600, easing = FastOutLinearInEasing),
            label = "ring-progress"
        )

        // Remembered so the same brush object is passed on each recomposition.
        val ringBrush = remember { Brush.sweepGradient(listOf(RingStart, RingEnd, RingStart)) }

        GradientProgressRing(
            modifier = Modifier
                .fillMaxWidth(0.51f)
                .aspectRatio(1f),
            progress = p,
            strokeWidth = 12.dp,
            brush = ringBrush
        )

        // 3) 文本 + Wi-Fi 填充
        Column(horizontalAlignment = Alignment.CenterHorizontally) {
            // The elapsed time appears only while connected, above the glyph and label.
            if (isConnected) {
                Text(
                    timeStr,
                    color = PrimaryText,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.SemiBold
                )
            }
            // showStatus is part of the target state but not used in the content, so changing it
            // alone still runs a crossfade. The glyph reads wifiLevel from the outer scope, so
            // both the old and new content show the current level during the fade.
            AnimatedContent(
                targetState = Pair(isConnected, showStatus),
                transitionSpec = {
                    fadeIn(tween(900)) togetherWith fadeOut(tween(600))
                },
                label = "ConnectPanelState"
            ) { (conn, _) ->
                val text = if (conn) "断开连接" else "点击连接"
                Surface(color = Color.Transparent) {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        WifiGlyphFill(
                            modifier = Modifier.size(24.dp),
                            progress = wifiLevel,
                            segments = 4,
                            strokeWidth = 3.5.dp,
                            spacing = 5.dp,
                            sweepAngle = 110f,
                            brush = Brush.horizontalGradient(listOf(RingStart, RingEnd)),
                            trackColor = LightText.copy(alpha = 0.45f),
                            dotColor = PrimaryText
                        )
                        Spacer(Modifier.width(6.dp))
                        Text(text, fontSize = 14.sp, fontWeight = FontWeight.SemiBold, color = PrimaryText)
                    }
                }
            }
        }

        // 4) 透明点击层：盖在“按钮圆”的位置（Indication=null，不影响视觉）
        val interaction = remember { MutableInteractionSource() }
        // Declared last, so it sits on top of the ring and text and receives the taps. At 62%
        // width it covers a larger circle than the 51% ring. indication is null, so taps show no
        // ripple, and enabled = !disabled switches the overlay off as well as the check in
        // safeOnClick.
        Box(
            modifier = Modifier
                .fillMaxWidth(0.62f)
                .aspectRatio(1f)
                .clip(CircleShape)
                .clickable(
                    interactionSource = interaction,
                    indication = null,
                    enabled = !disabled, // 禁用时不可点
                    onClick = { safeOnClick() }
                )
        )
    }
}

// —— 实名提示弹窗 —— //
@Composable
fun RealnamePromptDialog(onConfirm: () -> Unit, onClose: (() -> Unit)? = null) {
    // The empty onDismissRequest and the disabled back-press and outside-tap dismissal mean the
    // dialog closes only through the callbacks passed to its content.
    Dialog(
        onDismissRequest = {},
        properties = DialogProperties(dismissOnBackPress = false, dismissOnClickOutside = false)
    ) {
        Surface(shape = RoundedCornerShape(18.dp), color = Color.White, tonalElevation = 0.dp) {
            // onConfirm and the optional onClose are passed through unchanged; this wrapper adds
            // only the white rounded surface.
            RealnamePromptDialogContent(onConfirm, onClose)
        }
    }
}
