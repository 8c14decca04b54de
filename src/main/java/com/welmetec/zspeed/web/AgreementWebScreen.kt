/*
 * Shows one of three bundled HTML pages in a WebView, below a top bar that has a back button and a
 * centred title. The type argument picks both the title and the asset file, and any value other
 * than "privacy" or "help" falls back to the user agreement. The WebView instance is kept in
 * remembered state so that the bar's button and system back can step through its page history
 * before leaving through onBack. When Compose releases the view, it is destroyed and the state is
 * cleared.
 */
package com.welmetec.zspeed.web

import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.ChevronLeft
import androidx.compose.material3.Divider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView

@Composable
fun AgreementWebScreen(type: String, onBack: () -> Unit) {
    // For example, type "help" gives help_center.html, while an empty or unknown string reaches
    // the else branch and gives user_agreement.html.
    val (title, page) = when (type) {
        "privacy" -> Pair("隐私政策", "privacy_policy.html")
        "help" -> Pair("帮助中心", "help_center.html")
        else -> Pair("用户服务协议", "user_agreement.html")
    }

    // This is null before the factory runs and after onRelease, so the safe calls in both back
    // actions then fall through to onBack.
    var webView by remember { mutableStateOf<WebView?>(null) }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.White)
            .statusBarsPadding()
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(56.dp)
                .background(Color.White),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Each press goes back one page in the WebView history, and onBack runs only once no
            // earlier page is left.
            IconButton(
                onClick = { if (webView?.canGoBack() == true) webView?.goBack() else onBack() },
                modifier = Modifier.size(56.dp)
            ) {
                Icon(
                    Icons.Outlined.ChevronLeft,
                    contentDescription = "返回",
                    tint = Color.Black
                )
            }
            Box(Modifier.weight(1f), contentAlignment = Alignment.Center) {
                Text(title, color = Color.Black, fontSize = 18.sp, fontWeight = FontWeight.Medium)
            }
            // This spacer is as wide as the icon button, so the title stays centred across the
            // whole bar.
            Spacer(Modifier.size(56.dp))
        }
        Divider(thickness = 1.dp, color = Color(0xFFE0E0E0))
        AndroidView(
            factory = { ctx ->
                WebView(ctx).apply {
                    settings.javaScriptEnabled = false
                    settings.domStorageEnabled = true
                    setBackgroundColor(Color.White.toArgb())
                    // Setting a client, even an empty one, makes links open inside this WebView
                    // rather than in another app.
                    webViewClient = object : WebViewClient() {}
                    loadUrl("file:///android_asset/$page")
                    // Storing the instance here gives both back actions a view whose history they
                    // can query.
                    webView = this
                }
            },
            modifier = Modifier.fillMaxSize(),
            onRelease = { it.destroy(); webView = null }
        )
    }

    // System back does what the top-bar button does; the history is read at the press, since
    // WebView navigation does not recompose this screen.
    BackHandler {
        if (webView?.canGoBack() == true) webView?.goBack() else onBack()
    }
}
