/*
 * Drives paging of the ticket list through two Compose side effects. On narrow screens, one
 * watches the lazy list layout and asks the view model for the next page when the user nears the
 * end, reporting a loading flag through a callback. The other reacts to width changes by resetting
 * or refetching pages. The caller owns the loading and previous-size state and passes it back in.
 */
package com.ixnebex.lanbeza.ui.Ticket.TicketListComponents

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.snapshotFlow

import com.ixnebex.lanbeza.ViewModels.TicketListViewModel

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.distinctUntilChanged

@Composable
fun HandlePaginationEffects(
    listState: LazyListState,
    isWideScreen: Boolean,
    isLoadingMore: Boolean,
    currentPage: Int,
    totalPages: Int,
    ticketListViewModel: TicketListViewModel,
    onLoadingMoreChange: (Boolean) -> Unit
) {
    // These let the long-running collector read current values without restarting the effect,
    // which is keyed only on listState.
    val latestIsWideScreen by rememberUpdatedState(isWideScreen)
    val latestIsLoadingMore by rememberUpdatedState(isLoadingMore)
    val latestCurrentPage by rememberUpdatedState(currentPage)
    val latestTotalPages by rememberUpdatedState(totalPages)

    LaunchedEffect(listState) {
        snapshotFlow {
            val totalItems = listState.layoutInfo.totalItemsCount
            val lastVisibleItemIndex = listState.layoutInfo.visibleItemsInfo.lastOrNull()?.index ?: 0
            val visibleItemCount = listState.layoutInfo.visibleItemsInfo.size
            
            // Short lists need the last item visible; longer ones trigger within the last three items
            val isNearBottom = if (totalItems > 0) {
                if (totalItems <= 3) {
                    lastVisibleItemIndex >= totalItems - 1
                } else {
                    // With 20 items, loading triggers once index 17 is the last visible one.
                    lastVisibleItemIndex >= totalItems - 3
                }
            } else false
            
            isNearBottom && visibleItemCount > 0
        }
        .distinctUntilChanged()
        .collect { isAtBottom ->
            if (isAtBottom && !latestIsWideScreen && !latestIsLoadingMore && latestCurrentPage < latestTotalPages) {
                // The flag clears after a fixed 500 ms, not when the page arrives, and
                // distinctUntilChanged means another load needs the near-bottom value to turn
                // false and back to true.
                onLoadingMoreChange(true)
                ticketListViewModel.loadNextPage()
                delay(500)
                onLoadingMoreChange(false)
            }
        }
    }
}

@Composable
fun HandleScreenSizeEffects(
    isWideScreen: Boolean,
    previousIsWideScreen: Boolean?,
    onPreviousScreenSizeChange: (Boolean) -> Unit,
    currentPage: Int,
    ticketListViewModel: TicketListViewModel,
    listState: LazyListState
) {
    LaunchedEffect(isWideScreen) {
        // On first run previousIsWideScreen is null, so this branch also runs and records the
        // size.
        if (previousIsWideScreen != isWideScreen) {
            onPreviousScreenSizeChange(isWideScreen)
            if (isWideScreen) {
                ticketListViewModel.resetPagination()
                listState.scrollToItem(0)
            } else {
                // Reload every page up to the current one for the narrow layout
                for (page in 0..currentPage) {
                    // The second argument is false only for page 0, and currentPage is read when
                    // the effect launches.
                    ticketListViewModel.fetchPage(page, page > 0)
                    delay(50)
                }
            }
        }
    }
}
