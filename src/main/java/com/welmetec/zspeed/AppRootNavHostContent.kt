/*
 * Builds the app's navigation graph from dependencies handed in by the caller: controllers, view
 * models and state handles. When invoked as a composable with the scaffold's padding, it registers
 * every route and gives each destination only the subset of dependencies that screen uses. Several
 * destinations share the same state handles (user, line, key, device id), so a value one screen
 * writes through a shared MutableState is read by the others. The start route depends on
 * acceptedState at composition time. Most routes turn off enter and exit animations, while a few
 * keep the NavHost defaults.
 */
package com.welmetec.zspeed

import android.content.Context
import androidx.activity.ComponentActivity
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.navArgument
import com.alipay.mobile.android.verify.sdk.interfaces.IService
import com.welmetec.zspeed.buy.VipPlan
import com.welmetec.zspeed.data.LineState
import com.welmetec.zspeed.data.OrderViewModel
import com.welmetec.zspeed.data.UpdateUiState
import com.welmetec.zspeed.data.User
import com.welmetec.zspeed.network.OrderRecord
import com.welmetec.zspeed.vm.GlobalDialogViewModel
import com.welmetec.zspeed.vm.LineViewModel
import com.welmetec.zspeed.vm.UpdateViewModel
import com.welmetec.zspeed.vm.UserViewModel
import kotlinx.coroutines.CoroutineScope

/**
 * Scaffold content of the app root: hosts the navigation graph with all app routes.
 */
internal class AppRootNavHostContent(
    private val nav: NavHostController,
    private val scope: CoroutineScope,
    private val context: Context,
    private val updateState: State<UpdateUiState>,
    private val updateVM: UpdateViewModel,
    private val lineState: State<LineState>,
    private val userVM: UserViewModel,
    private val userState: State<User?>,
    private val lineVM: LineViewModel,
    private val keyState: State<String>,
    private val comboState: State<List<VipPlan>>,
    private val orderVM: OrderViewModel,
    private val activity: ComponentActivity,
    private val dialogVM: GlobalDialogViewModel,
    private val mService: IService?,
    private val ordersState: State<List<OrderRecord>>,
    private val acceptedState: MutableState<Boolean>,
    private val deviceIdState: MutableState<String>,
) {

    /**
     * Takes the scaffold's inner padding and applies it to the whole NavHost, so every destination
     * is laid out inside the scaffold's insets rather than padding itself.
     */
    @Composable
    operator fun invoke(inner: PaddingValues) {
        /* Start on the consent gate until the user has accepted, otherwise go straight to Home */
        val startDestination = if (acceptedState.value) Route.Home.route else Route.ConsentGate.route
        // The graph is registered under the route name "root" on the caller's controller. Any
        // navigate call made through that same nav instance elsewhere resolves against the routes
        // declared below.
        NavHost(
            navController = nav,
            startDestination = startDestination,
            modifier = Modifier.padding(inner),
            route = "root"
        ) {
            // The consent screen receives the MutableState acceptance flag itself, not a copy of
            // its value. The content lambda's receiver (the animated content scope) and its
            // back-stack-entry argument are both forwarded into the route object's invoke.
            composable(
                route = Route.ConsentGate.route,
                enterTransition = { EnterTransition.None },
                exitTransition = { ExitTransition.None },
                content = { ConsentDialogRoute(
                    scope = scope, context = context, nav = nav,
                    accepted = acceptedState,
                )(this, it) }
            )
            // Home gets the widest dependency set: update, user and line view models and states,
            // plus the key and device-id states it shares with Line and the profile screens.
            composable(
                route = Route.Home.route,
                enterTransition = { EnterTransition.None },
                exitTransition = { ExitTransition.None },
                content = { AppRootHomeEntry(
                    updateVM = updateVM,
                    nav = nav,
                    userVM = userVM,
                    userState = userState,
                    scope = scope,
                    context = context,
                    lineVM = lineVM,
                    key = keyState,
                    lineState = lineState,
                    updateState = updateState,
                    deviceId = deviceIdState,
                )(this, it) }
            )
            // Line keeps the NavHost's default transitions. It reads the same key, line and
            // device-id states as Home, so changes made here show up there.
            composable(route = Route.Line.route, content = { AppRootLineEntry(lineVM, nav, keyState, lineState, deviceIdState)(this, it) })
            // Shop's content is invoked with only the back-stack entry inside a with block. It
            // receives the activity, the order and dialog view models, and the list of VIP plans
            // from comboState.
            composable(
                route = Route.Shop.route,
                enterTransition = { EnterTransition.None },
                exitTransition = { ExitTransition.None },
                content = { with(BuyRouteContent(
                    userState = userState,
                    nav = nav,
                    context = context,
                    scope = scope,
                    orderVM = orderVM,
                    activity = activity,
                    dialogVM = dialogVM,
                    userVM = userVM,
                    combo = comboState,
                )) { invoke(it) } }
            )
            // ProfileInfo uses default transitions and shares the key, user and device-id states.
            composable(
                route = Route.ProfileInfo.route,
                content = { with(ProfileRouteContent(nav, scope, userVM, keyState, context, userState, deviceIdState)) { invoke(it) } }
            )
            // ProfileContent reads user and line state and also gets the update and dialog view
            // models.
            composable(
                route = Route.Profile.route,
                enterTransition = { EnterTransition.None },
                exitTransition = { ExitTransition.None },
                content = { ProfileContent(userState, lineState, nav, context, updateVM, dialogVM)(this, it) }
            )
            // mService may be null here; AuthRouteContent receives it as given.
            composable(route = Route.Auth.route, content = { AuthRouteContent(scope, userVM, context, mService, nav, it) })
            // Order history gets the order view model alongside the ordersState list, so the
            // screen can display the current records.
            composable(route = Route.OrderHistory.route, content = { OrderHistoryRouteContent(orderVM, nav, ordersState, it) })
            // Device stats needs only the user and line states plus the back-stack entry.
            composable(
                route = Route.DeviceStatsCard.route,
                content = { DeviceStatsRouteContent(nav, userState, lineState, it) },
            )
            // Login is the only route whose argument carries a default value, which lets callers
            // leave return_to out of the navigation route.
            composable(
                route = Route.Login.route,
                arguments = listOf(
                    navArgument("return_to") {
                        // return_to is read as a plain string.
                        type = NavType.StringType
                        // When return_to is left out, Login receives this default instead.
                        defaultValue = ""
                    },
                ),
                enterTransition = { EnterTransition.None },
                exitTransition = { ExitTransition.None },
                content = { LoginRouteContent(nav, scope, userVM, context, updateVM, dialogVM)(this, it) }
            )
            // SetPassword declares phone, code and oneTapRegister without defaults, so each one
            // has to appear in the navigated route. oneTapRegister is parsed as a boolean.
            composable(
                route = Route.SetPassword.route,
                arguments = listOf(
                    navArgument("phone") { type = NavType.StringType },
                    navArgument("code") { type = NavType.StringType },
                    navArgument("oneTapRegister") { type = NavType.BoolType },
                ),
                enterTransition = { EnterTransition.None },
                exitTransition = { ExitTransition.None },
                content = { SetPasswordRoute(nav, scope, userVM, context)(this, it) }
            )
            // Forgot-password and change-password take the same four dependencies and are invoked
            // through the same with-block pattern as Shop.
            composable(
                route = Route.ForgotPwd.route,
                enterTransition = { EnterTransition.None },
                exitTransition = { ExitTransition.None },
                content = { with(ForgotPasswordRoute(nav, scope, userVM, context)) { invoke(it) } }
            )
            composable(
                route = Route.ChangePassword.route,
                enterTransition = { EnterTransition.None },
                exitTransition = { ExitTransition.None },
                content = { with(ChangePasswordRoute(nav, scope, userVM, context)) { invoke(it) } }
            )
            // AgreementWeb requires a string type argument. The route object receives only nav,
            // and the argument is read from the back-stack entry passed to invoke.
            composable(
                route = Route.AgreementWeb.route,
                arguments = listOf(navArgument("type") { type = NavType.StringType }),
                enterTransition = { EnterTransition.None },
                exitTransition = { ExitTransition.None },
                content = { with(AgreementWebRoute(nav)) { invoke(it) } }
            )
            // About and DeleteAccount use default transitions. DeleteAccount additionally receives
            // userState alongside the user view model.
            composable(route = Route.About.route, content = { with(AboutRoute(nav)) { invoke(it) } })
            composable(route = Route.DeleteAccount.route, content = { DeleteAccountRoute(nav, scope, userVM, context, userState)(this, it) })
        }
    }
}
