/*
 * Shows the agreement web page picked by the back-stack entry's type argument, and pops the back
 * stack when the user leaves.
 */
package com.welmetec.zspeed

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.welmetec.zspeed.web.AgreementWebScreen

class AgreementWebRoute(
    private val nav: NavHostController
) {
    @Composable
    operator fun AnimatedContentScope.invoke(entry: NavBackStackEntry) {
        // A missing argument bundle or key yields an empty type, never null.
        val type = entry.arguments?.getString("type") ?: ""

        AgreementWebScreen(
            type = type,
            onBack = { nav.popBackStack() }
        )
    }
}
