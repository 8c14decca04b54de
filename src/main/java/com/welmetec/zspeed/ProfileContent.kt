/*
 * Builds the profile page: each composition reads the current user and line state, derives the
 * flags and text that ProfileScreen shows, and hands it two remembered click handlers. Profile
 * taps go through openProfile, which chooses between login, profile info or a toast. Menu taps map
 * a label either to a route or to a customer-service flow that reads updateVM's info at click
 * time.
 */
package com.welmetec.zspeed

import android.content.Context
import android.widget.Toast
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.welmetec.zspeed.data.LineState
import com.welmetec.zspeed.data.User
import com.welmetec.zspeed.profile.ProfileScreen
import com.welmetec.zspeed.util.AppCheckUtils
import com.welmetec.zspeed.util.PayHelperNew
import com.welmetec.zspeed.util.generateQrCode
import com.welmetec.zspeed.vm.GlobalDialogViewModel
import com.welmetec.zspeed.vm.UpdateViewModel

/**
 * The user and line values are held as Compose State and read inside invoke, so a change to either
 * triggers recomposition with fresh values.
 */
class ProfileContent(
    private val userState: State<User?>,
    private val lineState: State<LineState>,
    private val nav: NavHostController,
    private val context: Context,
    private val updateVM: UpdateViewModel,
    private val dialogVM: GlobalDialogViewModel
) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        val hasUser = userState.value != null
        // Only a certStatus of exactly 1 counts as certified; any other value, or no user, gives
        // false.
        val isCertified = userState.value?.certStatus == 1
        // Membership is active while endTime is later than the current time in milliseconds; the
        // check reruns only on recomposition, so the tag is not removed at the moment of expiry.
        val membershipTag: String? =
            userState.value?.let { if (it.endTime > System.currentTimeMillis()) "已开通会员服务" else null }
        // With no user the phone is an empty string.
        val phone = userState.value?.mobile ?: ""
        // The lambda is rebuilt only when one of its keys changes, so ProfileScreen otherwise keeps
        // getting the same callback instance.
        val onProfileClick: () -> Unit = remember(userState, lineState, nav, context) {
            { openProfile(nav, context, userState, lineState) }
        }
        // userState is not a key, and getInfo() is called when a label is clicked, so the latest
        // update info is used without rebuilding the lambda.
        val onMenuClick: (String) -> Unit = remember(nav, updateVM, context, dialogVM) {
                { it: String ->
                    when (it) {
                        "实名认证" -> nav.navigate(Route.Auth.route)
                        "使用帮助" -> nav.navigate(
                            Route.AgreementWeb.path(
                                "help"
                            )
                        )

                        "关于我们" -> nav.navigate(Route.About.route)
                        "设备管理" -> nav.navigate(Route.DeviceStatsCard.route)
                        "购买记录" -> nav.navigate(Route.OrderHistory.route)
                        "联系客服" -> if (updateVM.getInfo()?.weComEnable ?: true) {
                            // When there is no info, weComEnable defaults to true, so this branch
                            // is still taken and every argument below becomes an empty string.
                            if (AppCheckUtils.isWxInstalled(context)) {
                                PayHelperNew.getInstance().openWeCom(
                                    updateVM.getInfo()?.appId ?: "",
                                    updateVM.getInfo()?.corpId ?: "",
                                    updateVM.getInfo()?.weComUrl ?: "",
                                    context
                                )
                            } else {
                                // Without WeChat, the same URL is shown as a QR code to scan
                                // instead.
                                val weComUrl = updateVM.getInfo()?.weComUrl ?: ""
                                dialogVM.showQr("微信扫码联系客服", generateQrCode(weComUrl))
                            }
                        } else {
                            // With customer service disabled, the guest text is shown as an error.
                            dialogVM.showError(updateVM.getInfo()?.guest ?: "")
                        }

                        else -> println("未知事件: $it")
                    }
                }
        }
        // The arguments are positional, so their order must match ProfileScreen's parameters.
        ProfileScreen(
            hasUser,
            isCertified,
            phone,
            membershipTag,
            onProfileClick,
            onMenuClick
        )
    }

    /**
     * The parameters share names with the class fields and are passed in explicitly.
     */
    private fun openProfile(
        nav: NavHostController,
        context: Context,
        userState: State<User?>,
        lineState: State<LineState>
    ) {
        // With no user, the login route is opened with "profile" as its argument.
        if (userState.value != null) {
            // Profile info opens only while the line is disconnected; otherwise a short toast
            // is shown.
            if (!lineState.value.isConnected) nav.navigate(Route.ProfileInfo.route) else Toast.makeText(
                context,
                "请断开连接后选择",
                Toast.LENGTH_SHORT
            ).show()
        } else nav.navigate(Route.Login.path("profile"))
    }
}
