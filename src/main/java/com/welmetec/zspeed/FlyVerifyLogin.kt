/*
 * Runs one-tap verification, then exchanges its result with the backend for a login. A failed
 * verification, or an error from the backend, opens the login route with "home_connect".
 */
package com.welmetec.zspeed

import android.content.Context
import android.widget.Toast
import androidx.navigation.NavHostController
import com.welmetec.zspeed.network.launchApi
import com.welmetec.zspeed.util.GlobalLoading
import com.welmetec.zspeed.util.startFlyVerify
import com.welmetec.zspeed.vm.UserViewModel
import kotlinx.coroutines.CoroutineScope

internal suspend fun flyVerifyLogin(
    scope: CoroutineScope,
    nav: NavHostController,
    userVM: UserViewModel,
    context: Context
) {
    val outcome = startFlyVerify()
    // On a failed verification the loading indicator is hidden here, because no request will
    // follow to hide it.
    if (outcome.isFailure) {
        GlobalLoading.hide()
        val e = outcome.exceptionOrNull()
        if (e?.message == "other_login") {
            nav.navigate(Route.Login.path("home_connect"))
        } else {
            nav.navigate(Route.Login.path("home_connect"))
        }
        return
    }
    val vr = outcome.getOrThrow()

    // Exchange the verification result with the backend; the loading ends with its answer
    launchApi(
        scope,
        call = { oneTapLoginRequest(userVM, vr).also { GlobalLoading.hide() } },
        onSuccess = { data ->
            if (data.code.isNullOrBlank()) {
                // A null or blank code opens home as single-top.
                nav.navigateSingleTopTo(Route.Home.route)
            } else {
                // Otherwise set-password gets mobile2 (empty when null), the code and true.
                nav.navigate(Route.SetPassword.path(data.mobile2 ?: "", data.code, true))
            }
        },
        onError = { _, msg ->
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()
            nav.navigate(Route.Login.path("home_connect"))
        }
    )
}
