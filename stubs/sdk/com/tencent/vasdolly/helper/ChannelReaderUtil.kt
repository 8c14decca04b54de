// Stand-in for VasDolly's channel reader, which no registry serves.
// The channel is the plain-text zip comment the channel tool writes into the installed APK.
package com.tencent.vasdolly.helper

import android.content.Context
import java.util.zip.ZipFile

object ChannelReaderUtil {
    // Null when the APK is missing or holds no channel.
    fun getChannel(context: Context): String? =
        runCatching { ZipFile(context.applicationInfo.sourceDir).use { it.comment } }
            .getOrNull()?.trim()?.ifEmpty { null }
}
