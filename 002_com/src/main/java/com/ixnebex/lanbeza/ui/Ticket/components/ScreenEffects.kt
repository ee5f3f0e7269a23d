/*
 * Two composable side-effect handlers drive the ticket list's paging from UI state.
 * HandlePaginationEffects turns the LazyListState layout into a "near bottom" boolean and, on a
 * narrow screen, asks the view model for the next page when more pages remain. It toggles the
 * caller's loading flag around that request. HandleScreenSizeEffects reacts to width-mode changes:
 * going wide resets pagination and scrolls to the top, while going narrow reloads pages 0 through
 * currentPage in order.
 */
package com.ixnebex.lanbeza.ui.Ticket.components

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.snapshotFlow

import com.ixnebex.lanbeza.ViewModels.TicketViewModel

import io.github.aakira.napier.Napier

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.launch

/**
 * 分页效果处理器
 */
@Composable
fun HandlePaginationEffects(
    listState: LazyListState,
    isWideScreen: Boolean,
    isLoadingMore: Boolean,
    currentPage: Int,
    totalPages: Int,
    viewModel: TicketViewModel,
    onLoadingMoreChange: (Boolean) -> Unit
) {
    // rememberUpdatedState lets the long-lived effect read fresh parameter values without
    // restarting, since the effect is keyed only on listState.
    val latestIsWideScreen by rememberUpdatedState(isWideScreen)
    val latestIsLoadingMore by rememberUpdatedState(isLoadingMore)
    val latestCurrentPage by rememberUpdatedState(currentPage)
    val latestTotalPages by rememberUpdatedState(totalPages)
    LaunchedEffect(listState) {
        snapshotFlow {
            val layoutInfo = listState.layoutInfo
            val totalItems = layoutInfo.totalItemsCount
            // Falls back to 0 when nothing is visible; the visibleItemsCount check at the end
            // stops that case from counting as bottom.
            val lastVisibleItem = layoutInfo.visibleItemsInfo.lastOrNull()?.index ?: 0
            val visibleItemsCount = layoutInfo.visibleItemsInfo.size

            // 添加调试信息
            Napier.i("Pagination Debug - Total: $totalItems, LastVisible: $lastVisibleItem, VisibleCount: $visibleItemsCount")
            Napier.i("Pagination Debug - isWideScreen: $latestIsWideScreen, isLoadingMore: $latestIsLoadingMore, currentPage: $latestCurrentPage, totalPages: $latestTotalPages")

            // 触发条件：检查是否接近底部（剩余3个项目）
            val isNearBottom = if (totalItems <= 0) {
                // An empty list never counts as bottom; with 20 items the last visible index must
                // be 17 or more, and with 3 items it must be 2.
                false
            } else if (totalItems <= 3) {
                // 如果总项目数少于等于3，需要最后一个项目可见才算接近底部
                lastVisibleItem >= totalItems - 1
            } else {
                // 正常情况：检查是否接近底部（剩余3个项目）
                lastVisibleItem >= totalItems - 3
            }

            Napier.i("Pagination Debug - isNearBottom: $isNearBottom")
            // Because of distinctUntilChanged, a load fires only on a false-to-true change, so
            // resting at the bottom does not repeat requests.
            isNearBottom && visibleItemsCount > 0
        }
            .distinctUntilChanged()
            .collect { isAtBottom ->
                Napier.i("Pagination Debug - Trigger condition: isAtBottom=$isAtBottom, !isWideScreen=${!latestIsWideScreen}, !isLoadingMore=${!latestIsLoadingMore}, canLoadMore=${latestCurrentPage < latestTotalPages}")
                // For example, page 3 of 3 gives no further load.
                if (isAtBottom && !latestIsWideScreen && !latestIsLoadingMore && latestCurrentPage < latestTotalPages) {
                    Napier.i("Pagination Debug - TRIGGERING LOAD MORE")
                    onLoadingMoreChange(true)
                    viewModel.loadNextPage()
                    // collect suspends here, so new scroll states wait; the flag clears 500 ms
                    // after loadNextPage returns.
                    delay(500)
                    onLoadingMoreChange(false)
                }
            }
    }
}

/**
 * 屏幕尺寸变化效果处理器
 */
@Composable
fun HandleScreenSizeEffects(
    isWideScreen: Boolean,
    previousIsWideScreen: Boolean?,
    onPreviousScreenSizeChange: (Boolean?) -> Unit,
    currentPage: Int,
    viewModel: TicketViewModel,
    listState: LazyListState
) {
    // Work launched in this scope is not cancelled when the LaunchedEffect restarts on another
    // width change.
    val scope = rememberCoroutineScope()
    LaunchedEffect(isWideScreen) {
        // A null previous value, as on first composition, counts as a change.
        if (previousIsWideScreen != isWideScreen) {
            onPreviousScreenSizeChange(isWideScreen)

            if (isWideScreen) {
                // 切换到宽屏时，重置分页并滚动到顶部
                viewModel.resetPagination()
                listState.scrollToItem(0)
            } else {
                // 切换到手机屏幕时，重新分页加载数据
                scope.launch {
                    // With currentPage 2 this loads pages 0, 1 and 2, passing false only for page
                    // 0.
                    for (page in 0..currentPage) {
                        viewModel.loadPageSequentially(page, page > 0)
                        delay(50)
                    }
                }
            }
        }
    }
}
