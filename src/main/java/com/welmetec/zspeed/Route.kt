/*
 * Navigation destinations as a sealed set of singletons, each holding the route pattern it
 * registers under; the destinations that take arguments add a path helper that fills the
 * placeholders.
 */
package com.welmetec.zspeed

sealed class Route(val route: String) {

    object ConsentGate : Route("consent_gate")

    data object Login : Route("login?return_to={return_to}") {
        /**
         * With the default, path() gives "login?return_to=", which leaves the query argument
         * empty.
         */
        fun path(returnTo: String = ""): String = "login?return_to=$returnTo"
    }
    data object Profile : Route("profile")

    data object AgreementWeb : Route("agreement_web/{type}") {
        fun path(type: String) = "agreement_web/$type"
    }

    data object Auth : Route("auth")
    data object ForgotPwd : Route("forgot_pwd")

    object SetPassword : Route("set_password/{phone}/{code}/{oneTapRegister}") {
        /**
         * For example, path("p", "c") gives "set_password/p/c/false"; the values are inserted
         * without encoding.
         */
        fun path(phone: String, code: String, oneTapRegister: Boolean = false) = "set_password/$phone/$code/$oneTapRegister"
    }
    data object ChangePassword : Route("change_pwd")
    data object Home : Route("home")
    data object Shop : Route("shop")
    data object Line : Route("line")

    data object About : Route("about")
    data object DeviceStatsCard : Route("device_state_card")
    data object ProfileInfo : Route("profile_info") // 用户信息
    data object OrderHistory : Route("order_history ") // 订单记录
    data object DeleteAccount : Route("delete_account")
}
