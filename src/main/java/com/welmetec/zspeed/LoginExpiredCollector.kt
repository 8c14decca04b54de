/*
 * On each emitted value, navigates to the login route while popping the back stack, then shows a
 * short toast asking the user to log in again; the Int itself is unused.
 */
package com.welmetec.zspeed

import android.content.Context
import android.widget.Toast
import androidx.navigation.NavHostController
import kotlinx.coroutines.flow.FlowCollector

class LoginExpiredCollector(
    private val nav: NavHostController,
    private val context: Context
) : FlowCollector<Int> {
    override suspend fun emit(value: Int) {
        nav.navigate("login") {
            popUpTo(0) {
                inclusive = true
            }
        }
        Toast.makeText(context, "登录失效，请重新登录", Toast.LENGTH_SHORT).show()
    }
}
