package com.welmetec.zspeed

import android.content.Context
import android.widget.Toast
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.State
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.sourceInformation
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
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

class ProfileRouteContent(
    private val userState: State<User?>,
    private val lineState: State<LineState>,
    private val nav: NavHostController,
    private val context: Context,
    private val updateVM: UpdateViewModel,
    private val dialogVM: GlobalDialogViewModel
) : Function4<AnimatedContentScope, NavBackStackEntry, Composer, Int, Unit> {
    override fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry, composer: Composer, changed: Int) {
        sourceInformation(composer, "C860@31464L551,880@32055L1599,855@31092L2584:MainActivity.kt#o6zajw")
        if (isTraceInProgress()) traceEventStart(
            -534307567,
            changed,
            -1,
            "com.welmetec.zspeed.AppRoot.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (MainActivity.kt:855)"
        )
        val hasUser = userState.value != null
        val isCertified = userState.value?.certStatus == 1
        // The tag appears only while endTime is later than the current millisecond clock, so an
        // expiry equal to now counts as expired.
        val membershipTag: String? =
            userState.value?.let { if (it.endTime > System.currentTimeMillis()) "已开通会员服务" else null }
        val phone = userState.value?.mobile ?: ""
        composer.startReplaceGroup(668341539)
        sourceInformation(composer, "CC(remember):MainActivity.kt#9igjgp")
        // The two State holders are compared with changed(), while nav and context are compared by
        // instance.
        val profileChanged = (composer.changed(userState) or composer.changed(lineState)) or composer.changedInstance(
            nav
        ) or composer.changedInstance(context)
        var profileCallback = composer.rememberedValue()
        // The lambda is rebuilt only on the first call or when a checked input changed, so
        // ProfileScreen otherwise keeps getting the same callback instance.
        if (profileChanged || profileCallback === Composer.Empty) {
            profileCallback =
                { openProfile(nav, context, userState, lineState) }
            composer.updateRememberedValue(profileCallback)
        }
        val onProfileClick = profileCallback as Function0<Unit>
        composer.endReplaceGroup()
        composer.startReplaceGroup(668361499)
        sourceInformation(composer, "CC(remember):MainActivity.kt#9igjgp")
        val menuChanged =
            composer.changedInstance(nav) or composer.changedInstance(updateVM) or composer.changedInstance(
                context
            ) or composer.changedInstance(dialogVM)
        var menuCallback = composer.rememberedValue()
        // This callback is cached independently of userState and lineState, so changes to those
        // alone never rebuild it.
        if (menuChanged || menuCallback === Composer.Empty) {
            menuCallback =
                { it: String ->
                    when (it) {
                        "实名认证" -> nav.navigate(com.welmetec.zspeed.Route.Auth.route)
                        "使用帮助" -> nav.navigate(
                            com.welmetec.zspeed.Route.AgreementWeb.path(
                                "help"
                            )
                        )

                        "关于我们" -> nav.navigate(com.welmetec.zspeed.Route.About.route)
                        "设备管理" -> nav.navigate(com.welmetec.zspeed.Route.DeviceStatsCard.route)
                        "购买记录" -> nav.navigate(com.welmetec.zspeed.Route.OrderHistory.route)
                        "联系客服" -> if (updateVM.info?.weComEnable ?: true) {
                            if (AppCheckUtils.isWxInstalled(context)) {
                                PayHelperNew.Companion.instance?.openWeCom(
                                    updateVM.info?.appId ?: "",
                                    updateVM.info?.corpId ?: "",
                                    updateVM.info?.weComUrl ?: "",
                                    context
                                )
                            } else {
                                // Without WeChat installed, the contact URL is shown as a QR code
                                // instead, and a missing URL becomes an empty string.
                                val weComUrl = updateVM.info?.weComUrl ?: ""
                                dialogVM.showQr("微信扫码联系客服", generateQrCode(weComUrl))
                            }
                        } else {
                            // When contact is disabled, the guest text is shown as an error, or an
                            // empty string if it is absent.
                            dialogVM.showError(updateVM.info?.guest ?: "")
                        }

                        else -> println("未知事件: $it")
                    }
                }
            composer.updateRememberedValue(menuCallback)
        }
        val onMenuClick = menuCallback as Function1<String, Unit>
        composer.endReplaceGroup()
        ProfileScreen(
            hasUser,
            isCertified,
            phone,
            membershipTag,
            onProfileClick,
            onMenuClick,
            composer,
            0,
            0
        )
        // This closes the trace event begun above under the same tracing check.
        if (isTraceInProgress()) traceEventEnd()
    }

    private fun openProfile(
        nav: NavHostController,
        context: Context,
        userState: State<User?>,
        lineState: State<LineState>
    ) {
        // Logged-out users go to login with "profile" as the path argument.
        if (userState.value != null) {
            // Profile info opens only while the line is disconnected; otherwise a short toast
            // (duration 0) is shown.
            if (!lineState.value.isConnected) nav.navigate(com.welmetec.zspeed.Route.ProfileInfo.route) else Toast.makeText(
                context,
                "请断开连接后选择",
                0
            ).show()
        } else nav.navigate(com.welmetec.zspeed.Route.Login.path("profile"))
    }
}
