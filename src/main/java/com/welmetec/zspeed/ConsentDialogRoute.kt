/*
 * Shows the consent dialog as a navigation destination over a blank full-size background and
 * handles its three choices. Agreeing saves the acceptance, updates the shared accepted state and
 * moves to Home. Disagreeing closes the hosting Activity. An agreement link opens the in-app
 * agreement page for that link.
 */
package com.welmetec.zspeed

import android.app.Activity
import android.content.Context
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavGraph.Companion.findStartDestination
import androidx.navigation.NavHostController
import com.welmetec.zspeed.util.AppConsentDialog
import com.welmetec.zspeed.util.ConsentPrefs
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class ConsentDialogRoute(
    private val scope: CoroutineScope,
    private val context: Context,
    private val nav: NavHostController,
    private val accepted: MutableState<Boolean>
) {

    @Composable operator fun invoke(contentScope: AnimatedContentScope, entry: NavBackStackEntry) {
        Box(Modifier.fillMaxSize()) // 底层背景
        AppConsentDialog(
            onAgree = {
                scope.launch {
                    ConsentPrefs.setAccepted(context, true)
                    accepted.value = true
                    nav.navigate(Route.Home.route) {
                        // Removing everything up to and including the start destination leaves
                        // Home alone on the stack, so Back cannot return to this dialog.
                        popUpTo(nav.graph.findStartDestination().id) { inclusive = true }
                        // This keeps a second Home copy from stacking on an existing one.
                        launchSingleTop = true
                    }
                }
            },
            onDisagree = {
                // 拒绝：直接退出
                (context as? Activity)?.finish()
            },
            onOpenAgreement = { link ->
                nav.navigate(Route.AgreementWeb.path(type = link))
            })
    }
}
