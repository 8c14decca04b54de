/*
 * Runs a two-step password reset. First it sends a verification code to a phone number, then it
 * confirms that code along with a new password. Both steps go through launchApi on the route's
 * scope, using request objects built from the user view model. A confirmed reset leaves the
 * screen.
 */
package com.welmetec.zspeed

import android.content.Context
import android.widget.Toast
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.welmetec.zspeed.login.ForgotPasswordScreen
import com.welmetec.zspeed.login.LoginAction
import com.welmetec.zspeed.network.launchApi
import com.welmetec.zspeed.vm.UserViewModel
import kotlinx.coroutines.CoroutineScope

class ForgotPasswordRoute(
    private val nav: NavHostController,
    private val scope: CoroutineScope,
    private val userVM: UserViewModel,
    private val context: Context
) {
    @Composable
    operator fun AnimatedContentScope.invoke(entry: NavBackStackEntry) {

        ForgotPasswordScreen(
            onBack = { nav.popBackStack() },
            onSendCode = { phone, done ->
                launchApi(
                    scope,
                    call = { SendResetCodeRequest(userVM, phone)() },
                    onSuccess = { result: Int -> done(result) },
                    onError = { _, msg ->
                        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()
                        done(LoginAction.ERR.code)
                    }
                )
            },
            onConfirm = { phone, code, newPwd ->
                launchApi(
                    scope,
                    call = { ResetPasswordRequest(userVM, phone, newPwd, code)() },
                    onSuccess = {
                        Toast.makeText(context, "重置成功", Toast.LENGTH_SHORT).show()
                        nav.popBackStack()
                    },
                    onError = { _, msg -> Toast.makeText(context, msg, Toast.LENGTH_SHORT).show() }

                )
            }
        )
    }
}
