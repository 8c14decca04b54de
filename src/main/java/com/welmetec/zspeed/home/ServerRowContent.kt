/*
 * Adds one row per server to a lazy list, keyed by node name. Each row shows the server with its
 * favorite flag taken from the shared favorites set. The click and info actions are callable
 * objects remembered per server. Recomposition reuses them unless the callback, scope, context or
 * server changes.
 */
package com.welmetec.zspeed.home

import android.content.Context
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import kotlinx.coroutines.CoroutineScope

internal fun LazyListScope.ServerRowContent(
    items: List<ServerItem>,
    onServerClick: (ServerItem) -> Unit,
    scope: CoroutineScope,
    context: Context,
    favorites: State<Set<String>>,
) {
    items(
        count = items.size,
        key = ServerKey(
            items = items,
            key = { it.nodeName },
        ),
        contentType = ServerContentType(
            items = items,
            contentType = ServerDefaultContentType
        ),
    ) { index ->
        val item = items[index]
        // The displayed row carries the current favorite flag
        val displayedItem = item.copy(active = favorites.value.contains(item.nodeName))

        // Both actions are keyed on the original item, not displayedItem, so a change in favorite
        // status does not rebuild them.
        ServerRow(
            item = displayedItem,
            onClick = remember(onServerClick, item) {
                ServerClickAction(
                    onServerClick = onServerClick,
                    server = item
                )
            },
            onInfoClick = remember(scope, context, item) {
                ToggleFavoriteListAction(
                    scope = scope,
                    context = context,
                    server = item
                )
            },
        )
    }
}
