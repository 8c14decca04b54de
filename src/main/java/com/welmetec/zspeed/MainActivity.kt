/*
 * Hosts the single-activity Compose UI. MainActivity makes the system bars transparent, registers
 * the payment SDK and builds the verify service on real devices only, then composes AppRoot with
 * the loading overlay and the global dialog host. AppRoot waits for the stored privacy-consent
 * flag, gathers the view models' state flows, and starts collectors for logout, VPN connect and
 * error events before drawing the scaffold with the notched bottom bar. The activity-result
 * launcher it passes to VpnStateCollector starts the VPN only on RESULT_OK, using the node account
 * current at that moment. The file also holds navigation helpers, null-to-zero and MD5 extensions,
 * the notch geometry and the dialogs.
 */
package com.welmetec.zspeed

import android.app.Activity
import android.content.pm.ActivityInfo
import android.graphics.Bitmap
import android.os.Bundle
import android.widget.Toast
import androidx.activity.ComponentActivity
import androidx.activity.SystemBarStyle
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.CacheDrawScope
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawWithCache
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.RoundRect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.PathOperation
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavController
import androidx.navigation.NavDestination.Companion.hierarchy
import androidx.navigation.NavGraph.Companion.findStartDestination
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController
import cn.fly.FlySDK
import com.alipay.mobile.android.verify.sdk.MPVerifyService
import com.alipay.mobile.android.verify.sdk.ServiceFactory
import com.alipay.mobile.android.verify.sdk.interfaces.IService
import com.alipay.sdk.app.AlipayApi
import com.welmetec.zspeed.data.OrderViewModel
import com.welmetec.zspeed.data.UpdateUiState
import com.welmetec.zspeed.di.AppModule
import com.welmetec.zspeed.home.ServerItem
import com.welmetec.zspeed.util.ConsentPrefs
import com.welmetec.zspeed.util.DeviceUtils
import com.welmetec.zspeed.util.GlobalLoading
import com.welmetec.zspeed.util.LineStorage
import com.welmetec.zspeed.util.LoadingHost
import com.welmetec.zspeed.util.connectVpn
import com.welmetec.zspeed.vm.GlobalDialogViewModel
import com.welmetec.zspeed.vm.LineViewModel
import com.welmetec.zspeed.vm.UpdateViewModel
import com.welmetec.zspeed.vm.UserViewModel
import com.umeng.analytics.MobclickAgent
import dagger.hilt.android.AndroidEntryPoint
import java.security.MessageDigest
import javax.inject.Inject
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map

@AndroidEntryPoint
class MainActivity : Hilt_MainActivity() {

    /**
     * Hilt fills this during super.onCreate, so it is set before setContent hands it to AppRoot.
     */
    @Inject
    lateinit var logoutManager: AppModule.LogoutManager
    /**
     * Stays null on a simulator, because it is only built in onCreate when
     * DeviceUtils.isSimulator() is false; AppRoot receives it as nullable.
     */
    var mService: IService? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Transparent light and dark colours for both status and navigation bars let content draw
        // underneath them.
        enableEdgeToEdge(
            SystemBarStyle.auto(
                Color.Transparent.toArgb(),
                Color.Transparent.toArgb(),
            ),
            SystemBarStyle.auto(
                Color.Transparent.toArgb(),
                Color.Transparent.toArgb(),
            ),
        )
        // On a simulator both the payment registration and the verify service are skipped.
        if (!DeviceUtils.isSimulator()) {
            AlipayApi.registerApp(this, "YOUR_ALIPAY_APP_ID")
            mService = ServiceFactory.create(this).build()

        }
        // The three composables share one root and draw in order, so the loading overlay and the
        // dialogs appear above AppRoot.
        setContent {
            // A plain instance kept by remember, so it is shared by AppRoot and GlobalDialogHost
            // but recreated whenever the activity is recreated.
            val globalDialogVm = remember { GlobalDialogViewModel() }
            AppRoot(logoutManager,mService,globalDialogVm)
            LoadingHost()
            GlobalDialogHost(globalDialogVm)
        }
    }

    override fun onResume() {
        super.onResume()
        // Clears any global loader each time the activity returns to the foreground, so a loader
        // left showing when the activity was paused does not stay up.
        GlobalLoading.hide()
        // The portrait lock is reapplied on every resume.
        requestedOrientation =
            ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    }

}

private val BarBg = Color.White
private val TextActive = Color(0xFF2A74FF)
private val TextNormal = Color(0xFF9AA0A6)
/**
 * Tab-style switch: pops everything above the graph's start destination and saves its state, and
 * launchSingleTop avoids a second copy of a route already on top. Example with Home as start:
 * Home→Shop→Profile leaves the back stack as Home, Profile.
 */
fun NavController.navigateSingleTopTo(route: String) {
    navigate(route) {
        popUpTo(this@navigateSingleTopTo.graph.findStartDestination().id) { saveState = true }
        launchSingleTop = true
    }
}

/**
 * popBackStack returns false when nothing could be popped. In that case it navigates to homeRoute,
 * clearing up to the start destination, and restoreState brings back state saved by earlier
 * saveState pops.
 */
fun NavController.safePopBackStack(homeRoute: String) {
    if (!popBackStack()) {
        // 回根页
        navigate(homeRoute) {
            popUpTo(graph.startDestinationId) {
                saveState = true
            }
            launchSingleTop = true
            restoreState = true
        }
    }
}

/**
 * Null becomes zero and other values pass through, e.g. null.orZero() is 0L and 5L.orZero() is 5L.
 */
fun Long?.orZero(): Long = this ?: 0L
fun Int?.orZero(): Int = this ?: 0
/**
 * Hashes the UTF-8 bytes and prints each of the 16 digest bytes as two lowercase hex digits,
 * giving 32 characters. %02x prints a negative Byte as its unsigned value, e.g. (-1).toByte()
 * becomes "ff".
 */
fun String.md5(): String {
    val md = MessageDigest.getInstance("MD5")
    val bytes = md.digest(this.toByteArray(Charsets.UTF_8))
    return bytes.joinToString("") { "%02x".format(it) }
}

@Composable
fun AppRoot(
    logoutManager: AppModule.LogoutManager,
    mService: IService?,
    dialogVM: GlobalDialogViewModel
) {
    val navController = rememberNavController()
    // Throws ClassCastException if the composition is hosted by a context that is not a
    // ComponentActivity.
    val activity = LocalContext.current as ComponentActivity
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // 首次打开同意隐私后再进行一系列初始化
    var consent by remember { mutableStateOf<Boolean?>(null) }
    // Reads the consent flag once; the result triggers the recomposition that passes the check
    // below.
    LaunchedEffect(Unit) { consent = ConsentPrefs.getOnce(context) }
    // 隐私同意状态读取完成前先显示空白
    if (consent == null) {
        Box(Modifier.fillMaxSize())
        // This early return means the view models, collectors and scaffold below are first created
        // on the recomposition after consent has loaded.
        return
    }
    // Seeded once from the loaded flag. Because of remember, only writes to this state, which is
    // passed down to the nav content, change it later.
    val accepted = remember { mutableStateOf(consent == true) }
    val devid = remember { mutableStateOf("") }
    // 同意后才读取设备标识，并开始向平台注册
    if (accepted.value) {
        // Because this sits inside the if, the effect starts when accepted first becomes true,
        // even later in the session, and it is cancelled if accepted turns false.
        LaunchedEffect(Unit) {
            devid.value = ConsentPrefs.getAndroidId(context)
            if (!DeviceUtils.isSimulator()) {
                // 用户同意后再标记已同意
                MPVerifyService.markUserAgreedPrivacyPolicy(context)
                // 通知 FlySDK 隐私授权结果
                FlySDK.submitPolicyGrantResult(true)
                preVerifyAndLog()
            }
        }
    }
    // 登录失效：跳转到登录并清掉返回栈
    LaunchedEffect(Unit) { logoutManager.events.collect(LoginExpiredCollector(navController, context)) }
    // At this level hiltViewModel uses the activity's ViewModelStore, so every screen given these
    // instances shares them.
    val userViewModel: UserViewModel = hiltViewModel()
    val orderViewModel: OrderViewModel = hiltViewModel()
    val lineViewModel: LineViewModel = hiltViewModel()
    val updateViewModel: UpdateViewModel = hiltViewModel()
    val userState = userViewModel.user.collectAsState()
    val ordersState = orderViewModel.orders.collectAsState()
    val comboState = orderViewModel.combo.collectAsState()
    val lineState = lineViewModel.state.collectAsState()
    val nodeAccountState = lineViewModel.nodeAccount.collectAsState()
    val updateState = updateViewModel.ui.collectAsState()
    val token by userViewModel.existToken.collectAsState(initial = null)
    // remember keeps the mapped flow stable. Without it, each recomposition would build a new flow
    // and restart collection. A null key is shown as an empty string.
    val keyState = remember { userViewModel.key.map { it.orEmpty() } }.collectAsState(initial = "")
    val backStackEntry by navController.currentBackStackEntryAsState()
    val current = backStackEntry?.destination
    val bottomRoutes = remember { setOf(Route.Home.route, Route.Shop.route, Route.Profile.route) }
    // hierarchy includes the destination and its parent graphs, so a child of a bottom-route graph
    // also shows the bar. With no destination yet, the result is false.
    val showBottomBar = current?.hierarchy?.any { it.route in bottomRoutes } == true
    // Runs once per composition: restore the last line, check for an update, then load the combo
    // and refresh the lines, in that order.
    LaunchedEffect(Unit) {
        // 读本地历史：上次连接的线路作为当前线路
        LineStorage.historyFlow(context).first().firstOrNull()?.let { lineViewModel.setCurrent(ServerItem(it)) }
        // ConsentPrefs.channel is already set, because App.onCreate runs before any activity.
        updateViewModel.check(ConsentPrefs.channel, BuildConfig.VERSION_CODE)
        orderViewModel.loadCombo()
        lineViewModel.refresh()
    }
    LaunchedEffect(token) {
        // A non-null token refreshes the profile; a null token, meaning logged out or not yet
        // emitted, clears the cached user.
        if (token != null) userViewModel.refresh() else userViewModel.userRepo.clearUser()
    }
    // Keyed on the id, so the analytics sign-in fires once for each distinct user and not on every
    // change to the user object; a null user does nothing.
    LaunchedEffect(userState.value?.id) {
        userState.value?.let { MobclickAgent.onProfileSignIn(it.id.toString()) }
    }
    val launcher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.StartActivityForResult()
    ) { result: ActivityResult ->
        val nodeAccount = nodeAccountState.value
        if (result.resultCode == Activity.RESULT_OK) {
            // 系统授权通过，启动 VPN 服务
            connectVpn(context, nodeAccount.ip, nodeAccount.port.toInt(), nodeAccount.account, nodeAccount.password)
        } else {
            // A refused permission rolls the view model's connection state back through disconnect
            // before the toast.
            lineViewModel.disconnect()
            Toast.makeText(context, "用户未授权，无法建立 VPN", Toast.LENGTH_SHORT).show()
        }
    }
    // 监听 ViewModel 的连接事件
    LaunchedEffect(lineViewModel) {
        lineViewModel.connectEvent.collect(
            VpnStateCollector(lineViewModel, context, launcher, scope, keyState, nodeAccountState)
        )
    }
    // 直接交给全局弹窗显示
    LaunchedEffect(Unit) { lineViewModel.event.collect(ErrorDialogCollector(dialogVM)) }
    // Always uses the light scheme, whatever the system theme.
    MaterialTheme(colorScheme = lightColorScheme()) {
        // The transparent container and zero content insets let the gradient Box paint the whole
        // background, and innerPadding then carries only the bottom bar's height.
        Scaffold(
            bottomBar = { BottomBarSlot(showBottomBar, current, navController) },
            containerColor = Color.Transparent,
            contentWindowInsets = WindowInsets(0, 0, 0, 0)
        ) { innerPadding ->
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(Brush.verticalGradient(listOf(Color(0xFFFFFFFF),Color(0xFFF5E3E7)))) // ← 全屏渐变
            ) {
                // AppRootNavHostContent returns a composable function, which is invoked right away
                // with the scaffold's innerPadding.
                AppRootNavHostContent(
                    navController, scope, context, updateState, updateViewModel, lineState, userViewModel,
                    userState, lineViewModel, keyState, comboState, orderViewModel, activity, dialogVM,
                    mService, ordersState, accepted, devid,
                )(innerPadding)
            }
        }
    }
}

@Composable
fun NotchedHomeBar(
    modifier: Modifier = Modifier,
    selected: Int,                 // 0=会员 1=加速 2=我的
    onSelect: (Int) -> Unit
) {
    // Centre-button offset: notchDepth - centerLift - centerBtnSize = 40 - 6 - 60 = -26dp. The
    // button rises 26dp above the bar top, and its bottom sits at 34dp, 6dp above the notch floor
    // at 40dp.
    val barHeight: Dp = 78.dp
    val notchWidth: Dp = 140.dp
    val notchDepth: Dp = 40.dp // “碗”的深度
    val centerBtnSize: Dp = 60.dp
    val centerLift: Dp = 6.dp

    // Any selected value other than 0, 1 or 2 highlights nothing.
    val isBuy  = selected == 0
    val isAcc  = selected == 1
    val isProf = selected == 2
    val buyIcon  = painterResource(R.mipmap.buy)
    val buySel   = painterResource(R.mipmap.buy_selected)
    val personIcon  = painterResource(R.mipmap.person)
    val personSel   = painterResource(R.mipmap.person_selected)
    val accentIcon = painterResource(id = R.mipmap.icon)
    Box(
        modifier = modifier
            .fillMaxWidth()
            .height(barHeight)
            .background(baseBg)
            .drawWithCache {
                // drawWithCache rebuilds the path only when the cache is invalidated, e.g. on a
                // size change. The baseBg background is painted first, so the notch cut out of the
                // white bar shows that grey.
                val p = computeNotchPath(size, notchWidth, notchDepth, /*cornerRadius*/ 0.dp)
                onDrawBehind { drawPath(p, color = BarBg) }
            }
    ) {
        // Only the centre label's colour reflects selection; its icon keeps the same artwork.
        val accentColor = if (isAcc) TextActive else TextNormal
        // 悬空的中央“加速”按钮（内部置灰/高亮）
        Box(
            modifier = Modifier
                .align(Alignment.TopCenter)
                .offset(y = notchDepth - centerLift - centerBtnSize)
                .size(centerBtnSize)
                .shadow(8.dp, CircleShape, clip = false)
                .clip(CircleShape)
                .background(Color(0xFFFFFFFF))
                .clickable { onSelect(1) },
            contentAlignment = Alignment.Center
        ) {
            Column(horizontalAlignment = Alignment.CenterHorizontally) {
                // The 5dp offset nudges the icon down toward the label inside the circle.
                Image(accentIcon, contentDescription = "", modifier = Modifier.size(32.dp).offset(y = 5.dp))
                Text("加速", color = accentColor, fontSize = 10.sp)
            }
        }

        // 两侧 tab
        Row(
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .fillMaxWidth()
                .height(barHeight - 10.dp)
                .padding(horizontal = 24.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The two tabs get equal weights, so each takes half of the width left after the
            // centre spacer.
            BottomTab(
                painter = if (isBuy) buySel else buyIcon,             // ✅ 会员 buy/buy_selected
                label = "会员",
                selected = isBuy,
                onClick = { onSelect(0) },
                modifier = Modifier.weight(1f)
            )

            // With 140dp against 60dp the notch width wins, which keeps both tabs clear of the
            // notch. The row is 10dp shorter than the bar and bottom-aligned, so tabs centre in
            // the lower 68dp.
            Spacer(Modifier.width(notchWidth.coerceAtLeast(centerBtnSize))) // 留出中央凹槽

            BottomTab(
                painter = if (isProf) personSel else personIcon,              // ✅ 我的 person/person_selected
                label = "我的",
                selected = isProf,
                onClick = { onSelect(2) },
                modifier = Modifier.weight(1f)
            )
        }
    }
}
@Composable
private fun BottomTab(
    painter: Painter,
    label: String,
    selected: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    iconSize: Dp = 22.dp,
    tinted: Boolean = false
) {
    // The label always uses this colour. The icon is tinted only when tinted is true, and
    // NotchedHomeBar never passes that, so its icons rely on separate selected and unselected
    // artwork.
    val tint = if (selected) TextActive else TextNormal
    Column(
        modifier = modifier
            .fillMaxHeight()
            .clickable { onClick() },
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Center
    ) {
        Image(
            painter = painter,
            contentDescription = label,
            modifier = Modifier.size(iconSize),
            colorFilter = if (tinted) ColorFilter.tint(tint) else null
        )
        Spacer(Modifier.height(3.dp))
        Text(label, color = tint, fontSize = 13.sp)
    }
}
/**
 * Declared on CacheDrawScope so toPx uses the drawing density. It returns the bar rectangle minus
 * a smooth bowl centred on its top edge.
 */
fun CacheDrawScope.computeNotchPath(
    size: Size,
    notchWidth: Dp = 140.dp,
    notchDepth: Dp = 40.dp,
    cornerRadius: Dp = 0.dp
): Path {
    val w = size.width
    val h = size.height

    val nw = notchWidth.toPx()
    val nd = notchDepth.toPx()
    val r  = cornerRadius.toPx()

    // Example at density 1 with w = 400: nw = 140, nd = 40, cx = 200, x1 = 130, x2 = 270. The
    // curves run from (130,0) through controls (165,0) and (172,40) to (200,40), then mirror to
    // (270,0).
    val cx = w / 2f
    val x1 = cx - nw / 2f
    val x2 = cx + nw / 2f

    val barPath = Path().apply {
        // The only caller passes 0dp, which gives a plain rectangle.
        addRoundRect(RoundRect(Rect(0f, 0f, w, h), CornerRadius(r), CornerRadius(r), CornerRadius(r), CornerRadius(r)))
    }

    // 顶部中央的凹槽，从底栏形状中挖掉
    val notchPath = Path().apply {
        moveTo(x1, 0f)
        cubicTo(x1 + nw * 0.25f, 0f, cx - nw * 0.20f, nd, cx, nd)
        cubicTo(cx + nw * 0.20f, nd, x2 - nw * 0.25f, 0f, x2, 0f)
        // Closing the shape above y = 0, at -nd - 20, makes the bowl the only part of notchPath
        // that overlaps the bar.
        lineTo(x2, -nd - 20f)
        lineTo(x1, -nd - 20f)
        close()
    }

    // Difference keeps the bar area that lies outside the notch region.
    return Path.combine(PathOperation.Difference, barPath, notchPath)
}
@Composable
fun QrCodeDialog(
    title: String,
    bitmap: Bitmap,
    onDismiss: () -> Unit
) {
    // Back presses and outside taps call the same onDismiss as the close button.
    Dialog(onDismissRequest = onDismiss) {
        Surface(
            modifier = Modifier
                .padding(24.dp)
                .wrapContentSize(),
            shape = RoundedCornerShape(16.dp),
            color = Color.White,
            tonalElevation = 8.dp
        ) {
            qrDialogContent(title, bitmap, onDismiss)
        }
    }
}
@Composable
fun GlobalDialogHost(
    viewModel: GlobalDialogViewModel
) {
    val state by viewModel.dialogState.collectAsState()
    val qrState by viewModel.qrDialogState.collectAsState()
    // The error dialog and the QR dialog are gated independently, so both can show at once.
    if (state.visible) {
        ErrorDialog(
            errorMessage = state.message,
            onDismiss = {
                // 如果传了 onDismiss 回调，先执行
                state.onDismiss?.invoke()
                viewModel.dismiss()
            }
        )
    }
    // 二维码弹窗
    if (qrState.visible) {
        QrCodeDialog(
            title = qrState.title,
            bitmap = qrState.bitmap!!,
            onDismiss = {
                qrState.onDismiss?.invoke()  // 关闭后执行回调
                viewModel.dismissQr()        // 重置状态
            }
        )
    }

}
@Composable
fun ErrorDialog(errorMessage: String,onDismiss: () -> Unit) {
    // Back presses and outside taps dismiss through the same path as the confirm button.
    Dialog(onDismissRequest = onDismiss) {
        Surface(
            modifier = Modifier
                .padding(24.dp)
                .wrapContentSize(),
            shape = RoundedCornerShape(16.dp),
            color = Color.White,
            tonalElevation = 8.dp
        ) {
            errorDialogContent(errorMessage, onDismiss)
        }
    }
}
@Composable
fun UpdateDialog(
    state: UpdateUiState,
    onDownload: () -> Unit,
    onInstall: () -> Unit,
    onDismiss: () -> Unit
) {
    // Nothing is composed unless an update is available.
    if (!state.available) return
    // For a forced update, back presses and outside taps do nothing. onDismiss is still handed to
    // the content, which controls its own buttons.
    Dialog(onDismissRequest = { if (!state.force) onDismiss() }) {
        Surface(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 32.dp),
            shape = RoundedCornerShape(16.dp),
            tonalElevation = 6.dp
        ) {
            // UpdateDialogContent returns a composable lambda that is invoked right away; the
            // arguments pass onInstall before onDownload.
            UpdateDialogContent(state, onInstall, onDownload, onDismiss)()
        }
    }
}

@Composable
private fun qrDialogContent(title: String, bitmap: Bitmap, onDismiss: () -> Unit) {
    Column(Modifier.padding(20.dp), horizontalAlignment = Alignment.CenterHorizontally) {
        Text(title, fontSize = 16.sp, fontWeight = FontWeight.SemiBold, color = Color(0xFF222222))
        Spacer(Modifier.height(12.dp))
        // The image always gets a fixed 220dp square; Image's default Fit scaling keeps the
        // bitmap's aspect ratio inside it.
        Image(bitmap.asImageBitmap(), contentDescription = title, modifier = Modifier.size(220.dp))
        TextButton(onClick = onDismiss) { Text("关闭", color = Color(0xFF3D7BFF)) }
    }
}

@Composable
private fun errorDialogContent(errorMessage: String, onDismiss: () -> Unit) {
    Column(Modifier.padding(20.dp), horizontalAlignment = Alignment.CenterHorizontally) {
        // The header is fixed text here; only the message below comes from the caller.
        Text("提示", fontSize = 16.sp, fontWeight = FontWeight.SemiBold, color = Color(0xFF222222))
        Spacer(Modifier.height(12.dp))
        Text(errorMessage, fontSize = 14.sp, color = Color(0xFF606266))
        TextButton(onClick = onDismiss) { Text("确定", color = Color(0xFF3D7BFF)) }
    }
}
