package com.ixnebex.lanbeza.ui.AI

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.snapshotFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filter

// How close (in list items) to the far end of the list older messages start loading.
private const val LOAD_MORE_THRESHOLD = 3

/**
 * Asks for older messages when the list is scrolled near its far end (the oldest messages, since
 * the lists are newest-first). Nothing is asked while a page loads, a message is being sent or is
 * pending, or the list is empty.
 */
@Composable
fun rememberLoadMoreMessagesLogic(
    listState: LazyListState,
    isRefreshing: Boolean,
    messages: List<*>,
    isSending: Boolean,
    pendingMessage: Any?,
    onLoadMore: () -> Unit,
) {
    val currentOnLoadMore by rememberUpdatedState(onLoadMore)
    val canLoad = rememberUpdatedState(
        !isRefreshing && !isSending && pendingMessage == null && messages.isNotEmpty()
    )
    LaunchedEffect(listState) {
        snapshotFlow {
            val info = listState.layoutInfo
            val lastVisible = info.visibleItemsInfo.lastOrNull()?.index ?: -1
            canLoad.value && info.totalItemsCount > 0 &&
                lastVisible >= info.totalItemsCount - LOAD_MORE_THRESHOLD
        }
            .distinctUntilChanged()
            .filter { it }
            .collect { currentOnLoadMore() }
    }
}
