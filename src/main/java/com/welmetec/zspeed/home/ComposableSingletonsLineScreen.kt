/*
 * Holds one composable lambda that draws a grey left-chevron icon; it is built once when the
 * object initialises and kept in a field, and callers run it by passing a Composer and an Int.
 */
package com.welmetec.zspeed.home

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.ChevronLeft
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.graphics.Color

object ComposableSingletonsLineScreen {
  // Back-arrow icon shown by the line screen
  @Suppress("UNCHECKED_CAST")
  internal var backIcon: Function2<Composer, Int, Unit> = composableLambdaInstance(
      key = 1825324188, tracked = false, block = @Composable {
    // The tint is an opaque grey written as an ARGB hex value.
    Icon(imageVector = Icons.Outlined.ChevronLeft, contentDescription = "返回",
        tint = Color(0xFF303133))
  }) as Function2<Composer, Int, Unit>
}
