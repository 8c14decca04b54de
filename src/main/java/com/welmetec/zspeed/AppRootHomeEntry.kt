/*
 * Hosts the home destination: it shows the update dialog over the home screen and wires the home
 * screen's connect, disconnect and line-selection actions to the view models. All inputs arrive as
 * Compose State holders, so each recomposition reads the current user, line and update state.
 * Connect branches on login: with no user it starts one-tap login or opens the login route, and
 * otherwise it connects at once. It also watches a "login_result" entry in the current back stack
 * entry's saved state and passes its changes to connectAfterLogin.
 */
package com.welmetec.zspeed

import android.content.Context
import android.widget.Toast
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.welmetec.zspeed.data.LineState
import com.welmetec.zspeed.data.UpdateUiState
import com.welmetec.zspeed.data.User
import com.welmetec.zspeed.home.HomeScreen
import com.welmetec.zspeed.util.ConsentPrefs
import com.welmetec.zspeed.util.GlobalLoading
import com.welmetec.zspeed.vm.LineViewModel
import com.welmetec.zspeed.vm.UpdateViewModel
import com.welmetec.zspeed.vm.UserViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class AppRootHomeEntry(
    private val updateVM: UpdateViewModel,
    private val nav: NavHostController,
    private val userVM: UserViewModel,
    private val userState: State<User?>,
    private val scope: CoroutineScope,
    private val context: Context,
    private val lineVM: LineViewModel,
    private val key: State<String>,
    private val lineState: State<LineState>,
    private val updateState: State<UpdateUiState>,
    private val deviceId: MutableState<String>
) {
    @Composable
    operator fun invoke(contentScope: AnimatedContentScope, entry: NavBackStackEntry) {
        UpdateDialog(
            updateState.value,
            { updateVM.download() },
            { updateVM.install() },
            { updateVM.dismiss() }
        )
        HomeScreen(
            nav = nav,
            userVM = userVM,
            serverName = lineState.value.current?.nodeName.orEmpty(),
            latencyTip = lineState.value.current?.status.orEmpty(),
            onlineCount = lineState.value.usingOnline,
            isConnected = lineState.value.isConnected,
            disabled = lineState.value.isConnecting,
            onConnect = {
                if (userState.value == null) {
                    // The login route gets "home_connect" as its path argument.
                    if (ConsentPrefs.oneTapLogin) {
                        // 一键登录
                        GlobalLoading.show()
                        scope.launch { flyVerifyLogin(scope, nav, userVM, context) }
                    } else {
                        // 跳到登录页
                        nav.navigate(Route.Login.path("home_connect"))
                    }
                } else {
                    // 已登录直接连接
                    val connectKey = deviceId.value + key.value
                    // The connect key is plain concatenation, so deviceId "abc" and key "123" give
                    // "abc123". With no current line, the node name passed is empty.
                    lineVM.connect(connectKey, lineState.value.current?.nodeName.orEmpty())
                }
            },
            onDisconnect = { lineVM.disconnect() },
            selectLine = { if (!lineState.value.isConnected) nav.navigate(Route.Line.route) else Toast.makeText(context, "请断开连接后选择", Toast.LENGTH_SHORT).show() }
        )
        // 监听登录结果回传
        val backEntry = nav.currentBackStackEntry
        // The default of "" means the collected value stays empty until a result is written. With
        // no current back stack entry, result is null.
        val resultState = backEntry?.savedStateHandle?.getStateFlow("login_result", "")
        val result = resultState?.collectAsState("")
        // Keying on the value restarts the effect only when the result string changes, so writing
        // the same result again does not trigger it.
        LaunchedEffect(result?.value) { connectAfterLogin(result, nav, lineVM, deviceId, key, lineState) }
    }
}
