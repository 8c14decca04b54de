/*
 * Builds the login route's screen and wires up its callbacks: account login, SMS code sending,
 * agreement pages, one-tap carrier login and customer-service contact. The class holds the
 * navigation controller, coroutine scope, view models and context. Calling it as a composable
 * reads the "return_to" argument, defines the handlers and passes them to LoginScreen. Network
 * calls go through launchApi with a success callback and an error callback, and every error
 * callback shows a toast.
 */
package com.welmetec.zspeed

import android.content.Context
import android.widget.Toast
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.welmetec.zspeed.login.LoginAction
import com.welmetec.zspeed.login.LoginScreen
import com.welmetec.zspeed.network.launchApi
import com.welmetec.zspeed.util.AppCheckUtils
import com.welmetec.zspeed.util.GlobalLoading
import com.welmetec.zspeed.util.PayHelperNew
import com.welmetec.zspeed.util.generateQrCode
import com.welmetec.zspeed.util.startFlyVerify
import com.welmetec.zspeed.vm.GlobalDialogViewModel
import com.welmetec.zspeed.vm.UpdateViewModel
import com.welmetec.zspeed.vm.UserViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

    class LoginRouteContent(
        private val nav: NavHostController,
        private val scope: CoroutineScope,
        private val userViewModel: UserViewModel,
        private val context: Context,
        private val updateViewModel: UpdateViewModel,
        private val dialogViewModel: GlobalDialogViewModel
    ) {

        @Composable
        operator fun invoke(
            animatedContentScope: AnimatedContentScope,
            entry: NavBackStackEntry
        ) {
            // A missing argument becomes an empty string, so only the exact value "home_connect"
            // changes the result sent back.
            val returnTo = entry.arguments?.getString("return_to") ?: ""


            // The inner call has four arguments with the view model first, so it resolves to a
            // different loginRequest function, not to this three-parameter local one.
            fun loginRequest(account: String, password: String, isPasswordLogin: Boolean) {
                launchApi(
                    scope,
                    { loginRequest(userViewModel, account, password, isPasswordLogin) },
                    {
                        // Tell the previous screen where the login came from
                        nav.previousBackStackEntry?.savedStateHandle?.set(
                            "login_result",
                            if (returnTo == "home_connect") "home_connect" else "ok"
                        )
                        // The result is set on the previous entry before popping, so it is already
                        // waiting in that entry's savedStateHandle when the screen below becomes
                        // current.
                        nav.popBackStack()
                    },
                    { _, msg ->
                        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()
                    }
                )
            }

            // getCode is called on both paths: with the success value, or with
            // LoginAction.ERR.code after the toast on failure.
            val onOtpSend: (String, (Int) -> Unit) -> Unit = { phone, getCode ->
                launchApi(
                    scope,
                    {
                        // Signed with the md5 of the first six characters of the phone number
                        userViewModel.userRepo.verifyAndSend(
                            phone,
                            phone.substring(0, 6).md5(),
                            "user-sms-login"
                        )
                    },
                    {
                        getCode(it)
                    },
                    onError = { _, msg ->
                        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()
                        getCode(LoginAction.ERR.code)
                    }
                )
            }


            val openWebView: (String) -> Unit = {
                nav.navigate(Route.AgreementWeb.path(it))
            }

            val onOneTapClick: () -> Unit = {
                GlobalLoading.show()
                scope.launch {
                    // startFlyVerify yields a Result. On failure, loading is hidden and navigation
                    // is chosen by the message. "other_login" reopens this login route with
                    // return_to "home_connect", and any other failure goes to Home.
                    val flyVerifyToken = startFlyVerify()
                    flyVerifyToken.onFailure {
                        GlobalLoading.hide()
                        if (it.message == "other_login") {
                            nav.navigate(Route.Login.path("home_connect"))
                        } else {
                            nav.navigate(Route.Home.route)
                        }
                        // Leaving the coroutine here keeps the token code below from running after
                        // a failure.
                        return@launch
                    }
                    // The failure branch returns early, so the Result here is a success and the
                    // non-null assertion holds.
                    val token = flyVerifyToken.getOrNull()!!
                    launchApi(
                        scope,
                        {
                            userViewModel.userRepo.oneTapLogin(
                                token.token,
                                token.opToken,
                                token.operator
                            ).also { GlobalLoading.hide() }
                        },
                        onSuccess = {
                            if (!it.code.isNullOrBlank()) {
                                // A non-blank code sends the user to set a password with mobile2,
                                // or an empty string when it is null, plus the code and true. With
                                // no code the user goes single-top to Home.
                                nav.navigate(Route.SetPassword.path(it.mobile2.orEmpty(), it.code, true))
                            } else {
                                nav.navigateSingleTopTo(Route.Home.route)
                            }
                        },
                        onError = { _, msg ->
                            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()
                        })
                }
            }

            val onCustomerClick: () -> Unit = {
                val wxEnable = updateViewModel.getInfo()?.weComEnable != false
                if (!wxEnable) {
                    dialogViewModel.showError(updateViewModel.getInfo()?.guest ?: "")
                } else {
                    // When WeChat is installed, WeCom is opened directly. Otherwise a QR code of
                    // weComUrl is shown. Missing info fields are passed as empty strings in both
                    // cases.
                    if (AppCheckUtils.isWxInstalled(context)) {
                        PayHelperNew.getInstance().openWeCom(
                            updateViewModel.getInfo()?.appId ?: "",
                            updateViewModel.getInfo()?.corpId ?: "",
                            updateViewModel.getInfo()?.weComUrl ?: "",
                            context
                        )
                    } else { // 显示二维码弹窗
                        dialogViewModel.showQr(
                            title = "微信扫码联系客服",
                            bitmap = generateQrCode(updateViewModel.getInfo()?.weComUrl ?: "")
                        )
                    }
                }
            }

            // Positional arguments: the login handler, a back handler that pops this route, then
            // the remaining callbacks in LoginScreen's parameter order.
            LoginScreen(
                nav,
                { account, password, isPasswordLogin ->
                    loginRequest(account, password, isPasswordLogin)
                },
                { nav.popBackStack() },
                onOtpSend,
                openWebView,
                onOneTapClick,
                onCustomerClick,
            )
        }

    }
