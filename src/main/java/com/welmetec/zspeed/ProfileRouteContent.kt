/*
 * Renders the profile info route from the shared user state, showing its mobile number or an empty
 * string when no user is set. Back, change-password and delete-account only navigate. Logout calls
 * the user repository with deviceId and key joined, then returns to Profile whether the call
 * succeeds or fails.
 */
package com.welmetec.zspeed

import android.content.Context
import android.widget.Toast
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.animation.ExperimentalAnimationApi
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.welmetec.zspeed.data.User
import com.welmetec.zspeed.network.launchApi
import com.welmetec.zspeed.profile.ProfileInfoScreen
import com.welmetec.zspeed.vm.UserViewModel
import kotlinx.coroutines.CoroutineScope

/**
 * deviceId is a MutableState but is only read here, at the moment logout runs.
 */
class ProfileRouteContent(
    private val nav: NavHostController,
    private val scope: CoroutineScope,
    private val userVM: UserViewModel,
    private val key: State<String>,
    private val context: Context,
    private val userState: State<User?>,
    private val deviceId: MutableState<String>
) {
    /**
     * entry is not read; all data comes from the constructor's state holders.
     */
    @OptIn(ExperimentalAnimationApi::class)
    @Composable
    operator fun AnimatedContentScope.invoke(entry: NavBackStackEntry) {
        // The logout argument is plain concatenation: deviceId "abc" and key "123" give "abc123".
        // On error the message is toasted before the same pop to Profile, so the user leaves this
        // page either way.
        ProfileInfoScreen(
            phone = userState.value?.mobile.orEmpty(),
            onBack = {
                nav.safePopBackStack(Route.Profile.route)
            },
            onChangePwd = {
                nav.navigate(Route.ChangePassword.route)
            },
            onDeleteAcc = {
                nav.navigate(Route.DeleteAccount.route)
            },
            onLogout = {
                launchApi(
                    scope,
                    call = { userVM.userRepo.logout(deviceId.value+key.value) },
                    onSuccess = {
                        nav.safePopBackStack(Route.Profile.route)
                    },
                    onError = { _, msg ->
                        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()
                        nav.safePopBackStack(Route.Profile.route)
                    }
                )
            }
        )

    }
}
