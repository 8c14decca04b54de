/*
 * Shows the change-password screen and sends the old and new passwords to the user repository
 * through launchApi on the route's coroutine scope. On success it shows a toast and leaves the
 * screen. On failure it shows the error message as a toast and keeps the screen open, so the user
 * can submit again.
 */
package com.welmetec.zspeed

import android.content.Context
import android.widget.Toast
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.welmetec.zspeed.login.ChangePasswordScreen
import com.welmetec.zspeed.network.launchApi
import com.welmetec.zspeed.vm.UserViewModel
import kotlinx.coroutines.CoroutineScope

class ChangePasswordRoute(
    private val nav: NavHostController,
    private val scope: CoroutineScope,
    private val userVM: UserViewModel,
    private val context: Context
) {
    @Composable
    operator fun AnimatedContentScope.invoke(entry: NavBackStackEntry) {

        ChangePasswordScreen(
            onBack = { nav.popBackStack() },
            onSubmit = { oldPwd, newPwd ->
                launchApi(
                    scope,
                    call = {
                        userVM.userRepo.changePwd(
                            oldPwd, newPwd
                        )
                    },
                    onSuccess = {
                        Toast.makeText(context, "修改成功", Toast.LENGTH_SHORT).show()
                        nav.popBackStack()
                    },
                    onError = { _, msg -> Toast.makeText(context, msg, Toast.LENGTH_SHORT).show() })
            })
    }
}
