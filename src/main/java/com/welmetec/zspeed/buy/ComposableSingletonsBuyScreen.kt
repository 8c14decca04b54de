/*
 * Defines two reusable composable lambdas that each draw a white outlined icon, one minus and one
 * plus. Both are typed as BoxScope extensions, so a Box-based container can take either one
 * directly as its content.
 */
package com.welmetec.zspeed.buy

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Add
import androidx.compose.material.icons.outlined.Remove
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

object ComposableSingletonsBuyScreen {
    // Icon contents of the decrease/increase CircleButtons
    internal object StepperIcons {

        /**
         * Because this is a val in an object, every caller shares this single lambda instance, so
         * no new lambda is created on each recomposition.
         */
        internal val minusIcon: @Composable BoxScope.() -> Unit = {
            Icon(
                imageVector = Icons.Outlined.Remove,
                contentDescription = "减少",
                tint = Color.White
            )
        }

        internal val plusIcon: @Composable BoxScope.() -> Unit = {
            Icon(
                imageVector = Icons.Outlined.Add,
                contentDescription = "增加",
                tint = Color.White
            )
        }
    }

}
