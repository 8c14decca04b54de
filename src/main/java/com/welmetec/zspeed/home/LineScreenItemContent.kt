package com.welmetec.zspeed.home

import android.content.Context
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import kotlinx.coroutines.CoroutineScope

/**
 * Row content for a lazy list, keyed by index into items; the favorites state is read during
 * composition, so a change to it recomposes each row.
 */
class LineScreenItemContent(
    private val items: List<ServerItem>,
    private val coroutineScope: CoroutineScope,
    private val context: Context,
    private val onServerClick: (ServerItem) -> Unit,
    private val favorites: State<List<String>>
) {
    @Composable
    operator fun invoke(
        itemScope: LazyItemScope,
        index: Int
    ) {
        // Throws if index is outside items, so the list must be built over exactly these items.
        val original = items[index]
        // A row is shown as active when its node is among the favorites
        val server = original.copy(
            active = original.nodeName in favorites.value
        )

        // Keyed on the unmodified item so a favorites change, which only alters the copy, keeps
        // the same click action.
        val onClick = remember(
            coroutineScope,
            context,
            original,
            onServerClick
        ) {
            ServerHistoryClickAction(
                coroutineScope, onServerClick, original, context
            )
        }

        // onServerClick is not a key here, so a new handler leaves the existing favorite action in
        // place.
        val onToggleFavorite = remember(
            coroutineScope,
            context,
            original
        ) {
            ToggleFavoriteListAction(
                coroutineScope, context, original
            )
        }

        ServerRow(
            item = server,
            onClick = onClick,
            onInfoClick = onToggleFavorite
        )
    }
}
