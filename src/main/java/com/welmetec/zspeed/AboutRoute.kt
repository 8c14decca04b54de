/*
 * Shows the about screen and wires its back, terms and privacy actions to the shared
 * NavHostController.
 */
package com.welmetec.zspeed

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.welmetec.zspeed.profile.AboutScreen

class AboutRoute(private val nav: NavHostController) {
    @Composable
    operator fun AnimatedContentScope.invoke(entry: NavBackStackEntry) {

        // Terms and privacy both open the AgreementWeb destination and differ only in the type
        // passed to its path builder.
        AboutScreen(
            version = BuildConfig.VERSION_CODE.toString(),
            onBack = { nav.popBackStack() },
            onOpenTerms = { nav.navigate(Route.AgreementWeb.path("tos")) },
            onOpenPrivacy = { nav.navigate(Route.AgreementWeb.path("privacy")) }
        )
    }
}
