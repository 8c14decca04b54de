/*
 * Renders the purchase route and turns a confirmed plan choice into a payment. Once the plan list
 * is non-empty it shows BuyScreen, taking login and membership state from the shared user state.
 * On confirm, a logged-out user is sent to the login route with "shop" as its argument. A
 * logged-in user gets a payment action that creates the order through launchApi, then hands the
 * result to the Alipay or WeChat SDK via PayHelperNew, or shows a QR dialog when the chosen app is
 * missing. Failures show as a toast.
 */
package com.welmetec.zspeed

import android.content.Context
import android.widget.Toast
import androidx.activity.ComponentActivity
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.animation.ExperimentalAnimationApi
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.welmetec.zspeed.buy.BuyScreen
import com.welmetec.zspeed.buy.PayMethod
import com.welmetec.zspeed.buy.VipPlan
import com.welmetec.zspeed.data.OrderViewModel
import com.welmetec.zspeed.data.User
import com.welmetec.zspeed.network.launchApi
import com.welmetec.zspeed.util.AppCheckUtils
import com.welmetec.zspeed.util.ConsentPrefs
import com.welmetec.zspeed.util.PayHelperNew
import com.welmetec.zspeed.util.generateQrCode
import com.welmetec.zspeed.vm.GlobalDialogViewModel
import com.welmetec.zspeed.vm.UserViewModel
import kotlinx.coroutines.CoroutineScope

/**
 * State holders are kept rather than their values, so each recomposition and each click lambda
 * reads the current user and plan list through .value.
 */
class BuyRouteContent(
    private val userState: State<User?>,
    private val nav: NavHostController,
    private val context: Context,
    private val scope: CoroutineScope,
    private val orderVM: OrderViewModel,
    private val activity: ComponentActivity,
    private val dialogVM: GlobalDialogViewModel,
    private val userVM: UserViewModel,
    private val combo: State<List<VipPlan>>
) {
    /**
     * As an extension on AnimatedContentScope, this can be called as a navigation destination's
     * content; entry is not read.
     */
    @OptIn(ExperimentalAnimationApi::class)
    @Composable
    operator fun AnimatedContentScope.invoke(entry: NavBackStackEntry) {
        // While the plan list is empty nothing is drawn; when combo fills, recomposition shows the
        // screen.
        if (combo.value.isNotEmpty()) {
            // memberStatus is set only when a user exists and endTime is later than the current
            // time in milliseconds: an endTime one minute ahead gives the status text, a past one
            // gives null. Plans are passed reversed, so the last entry in combo is listed first.
            BuyScreen(
                loggedIn = userState.value != null,
                userName = userState.value?.mobile.orEmpty(),
                memberStatus = if (userState.value!=null && userState.value!!.endTime > System.currentTimeMillis()) "已开通会员服务" else null,
                onLoginClick = {
                    val isLogined = userState.value != null
                    if (isLogined) nav.navigate(Route.ProfileInfo.route) else nav.navigate(Route.Login.path("shop"))
                },
                onConfirm = { plan, deviceCount, method, tabIndex ->
                    val isLogined = userState.value != null
                    if (!isLogined) nav.navigate(Route.Login.path("shop")) else {
                        // Kept as a lambda so it can run at once or be deferred until the notice
                        // dialog closes. The two missing flags are read at run time, and only the
                        // one matching method can be true; their OR tells createPayOrder that the
                        // order is for the QR path.
                        val doAction = {
                            val wechatMissing = method == PayMethod.WECHAT && !AppCheckUtils.isWxInstalled(context)
                            val alipayMissing = method == PayMethod.ALIPAY && !AppCheckUtils.isAliPayInstalled(context)
                            launchApi(scope, { createPayOrder(orderVM, plan, deviceCount, method, alipayMissing || wechatMissing, tabIndex) },
                                onSuccess = {
                                    if (method == PayMethod.ALIPAY && !alipayMissing) {
                                        // The app SDK is used only when the app is installed. The
                                        // listener is registered right after the call.
                                        PayHelperNew.getInstance()?.AliPay(activity, it.result.orEmpty())
                                        // On the SDK paths userVM.refresh is not called here; only
                                        // the QR dialog's callback refreshes the user.
                                        PayHelperNew.getInstance()?.setIPayListener(EmptyPayListener())
                                    }
                                    else if (method == PayMethod.WECHAT && !wechatMissing) {
                                        // Same rule for WeChat, and payAction is told when the app
                                        // is missing.
                                        PayHelperNew.getInstance()?.WexPay(it.wxpay, activity)
                                    }
                                    else {
                                        // Reached when the chosen app is missing, or when method
                                        // is neither ALIPAY nor WECHAT, in which case the WeChat
                                        // prompt is shown. A null result becomes an empty string
                                        // before QR generation. Closing the dialog refreshes the
                                        // user, so memberStatus can update.
                                        dialogVM.showQr(if (method == PayMethod.ALIPAY) "请用支付宝扫码支付"  else "请用微信扫码支付", generateQrCode(it.result?:"")) { userVM.refresh() }
                                    }
                                },
                                onError = { code, msg ->
                                    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()
                                }
                            )
                        }

                        // On the oppo and huawei channels a notice is shown first; paying continues from it.
                        if (ConsentPrefs.channel=="oppo"||ConsentPrefs.channel=="huawei"){
                            // Payment runs from this dialog's dismiss callback, when the notice is closed.
                            dialogVM.showError("仅支持加速境内、无翻墙功能。",onDismiss =  {
                                doAction()
                            })
                        }else{
                            // On any other channel payment starts at once, with no notice.
                            doAction()
                        }


                    }
                },
                onOpenAgreement = { url -> nav.navigate(Route.AgreementWeb.path(url)) },
                plans = combo.value.reversed()
            )
        }

    }
}
