/*
 * Serves the delete-account destination. It shows the signed-in user's mobile number, and back and
 * cancel pop the back stack. Confirm launches a logoff request through launchApi, and either
 * outcome returns to the home route.
 */
package com.welmetec.zspeed

import android.content.Context
import android.widget.Toast
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.welmetec.zspeed.data.User
import com.welmetec.zspeed.network.launchApi
import com.welmetec.zspeed.profile.DeleteAccountScreen
import com.welmetec.zspeed.vm.UserViewModel
import kotlinx.coroutines.CoroutineScope

class DeleteAccountRoute(
    private val nav: NavHostController,
    private val scope: CoroutineScope,
    private val userVM: UserViewModel,
    private val context: Context,
    private val userState: State<User?>
) {
    @Composable
    operator fun invoke(animatedScope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        val me by userState
        // With no user loaded, the screen gets an empty mobile number.
        val mobile = me?.mobile ?: ""

        val onBack: () -> Unit = remember(nav) { { nav.popBackStack() } }
        val onCancel: () -> Unit = remember(nav) { { nav.popBackStack() } }
        // Keying each remembered lambda on what it captures keeps the same instance across
        // recompositions until one of those objects changes.
        val onConfirm: () -> Unit = remember(scope, userVM, nav, context) {
            {
                scope.deleteAccount(userVM, nav, context)
            }
        }

        DeleteAccountScreen(
            mobile = mobile,
            onBack = onBack,
            onCancel = onCancel,
            onConfirmDelete = onConfirm
        )
    }

    /**
     * Success and error both pop back to the home route and keep it, since inclusive is false; on
     * error the message is shown as a short toast first.
     */
    private fun CoroutineScope.deleteAccount(
        model: UserViewModel,
        nav: NavHostController,
        context: Context
    ) = launchApi(
        this,
        call = {
            logoffRequest(model)
        },
        onSuccess = {
            nav.popBackStack(Route.Home.route, false)
        },
        onError = { code, msg ->
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()
            nav.popBackStack(Route.Home.route, false)
        }
    )
}
