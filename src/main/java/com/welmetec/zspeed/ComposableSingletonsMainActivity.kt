/*
 * Holds three constant composable text labels as singleton lambdas with a RowScope receiver, so
 * button content can reuse one instance across recompositions.
 */
package com.welmetec.zspeed

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

object ComposableSingletonsMainActivity {
    internal val installNowLabel: @Composable (RowScope.() -> Unit) = {
        Text(text = "立即安装")
    }
    internal val downloadUpdateLabel: @Composable (RowScope.() -> Unit) = {
        Text(text = "下载更新")
    }
    internal val laterLabel: @Composable (RowScope.() -> Unit) = {
        Text(text = "稍后")
    }
}
