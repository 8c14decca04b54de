/*
 * Registers the account from the set-password screen, using the phone, code and one-tap flag from
 * the navigation arguments plus the entered password. On success it leaves the flow and may report
 * a result to the screen below. A failure shows the server message as a toast.
 */
package com.welmetec.zspeed

import android.content.Context
import android.widget.Toast
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.welmetec.zspeed.login.SetPasswordScreen
import com.welmetec.zspeed.network.launchApi
import com.welmetec.zspeed.vm.UserViewModel
import kotlinx.coroutines.CoroutineScope

class SetPasswordRoute(
    private val nav: NavHostController, private val scope: CoroutineScope, private val userVM: UserViewModel, private val context: Context
) {
    @Composable operator fun invoke(contentScope: AnimatedContentScope, entry: NavBackStackEntry) {
        // A missing argument falls back to an empty string or false instead of failing.
        val phone = entry.arguments?.getString("phone") ?: ""
        val code = entry.arguments?.getString("code") ?: ""
        val oneTapRegister = entry.arguments?.getBoolean("oneTapRegister") ?: false
        SetPasswordScreen(
            onBack = { nav.popBackStack() },
            onSubmit = { pwd ->
                launchApi(
                    scope,
                    call = {userVM.userRepo.register(phone, pwd, code, oneTapRegister)},
                    // Back to where Login was opened (one-tap from Home opens this page without Login),
                    // which learns the result as Login tells it
                    onSuccess = { _ ->
                        val returnTo = nav.previousBackStackEntry?.takeIf { it.destination.route == Route.Login.route }?.arguments?.getString("return_to")
                        if (!nav.popBackStack(route = Route.Login.route, inclusive = true)) nav.popBackStack()
                        if (returnTo != null) nav.currentBackStackEntry?.savedStateHandle?.set("login_result", if (returnTo == "home_connect") "home_connect" else "ok")
                    },
                    onError = { _, msg -> Toast.makeText(context, msg, Toast.LENGTH_SHORT).show() }
                )
            })
    }
}
