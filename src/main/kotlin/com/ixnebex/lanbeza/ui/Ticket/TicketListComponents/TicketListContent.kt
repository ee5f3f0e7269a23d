/*
 * Shows a scrollable list of tickets with pull-to-refresh and, on wide screens, page controls
 * underneath. A refresh starts from the shared PullRefreshState or, on desktop, from a downward
 * mouse drag that calls onRefresh after a delay. Each ticket is drawn by ChatItem, and the last
 * one gets extra bottom padding so it can scroll clear of the bottom edge. Choosing a page goes
 * straight to the view model's loadPage, while refresh and delete actions go back to the caller
 * through callbacks.
 */
package com.ixnebex.lanbeza.ui.Ticket.TicketListComponents

import androidx.compose.foundation.gestures.detectVerticalDragGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController

import com.ixnebex.lanbeza.Network.CreateTicketResponse
import com.ixnebex.lanbeza.Platform
import com.ixnebex.lanbeza.ViewModels.TicketListViewModel
import com.ixnebex.lanbeza.pullrefresh.PullRefreshIndicator
import com.ixnebex.lanbeza.pullrefresh.PullRefreshState
import com.ixnebex.lanbeza.pullrefresh.pullRefresh

import io.github.aakira.napier.Napier

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * listState is typed Any but is cast to LazyListState when the list is built, so callers must pass
 * a LazyListState or the cast throws. The scale value multiplies every fixed dp size in this
 * function.
 */
@Composable
fun TicketListContent(
    filteredTickets: List<CreateTicketResponse>,
    pullRefreshState: PullRefreshState,
    listState: Any,
    isDarkTheme: Boolean,
    scale: Float,
    isWideScreen: Boolean,
    currentPage: Int,
    totalPages: Int,
    isRefreshing: Boolean,
    onRefresh: () -> Unit,
    ticketListViewModel: TicketListViewModel,
    navController: NavController,
    onDeleteClick: (CreateTicketResponse) -> Unit,
    horizontalPadding: Dp
) {
    // This scope belongs to this composition, so a pending delayed refresh is cancelled if the
    // list leaves the screen.
    val coroutineScope = rememberCoroutineScope()

    Box(
        modifier = Modifier
            .fillMaxSize()
            .padding(top = 24.dp * scale)
            .padding(horizontal = horizontalPadding) // åº”ç”¨åŠ¨æ€æ°´å¹³å†…è¾¹è·
            .pullRefresh(pullRefreshState)
            .then(
                if (Platform.isDesktop()) {
                    // The Unit key keeps a single gesture handler running across recompositions
                    // instead of restarting it each time.
                    Modifier.pointerInput(Unit) {
                        // This flag resets at the start of each drag, so one drag can start at
                        // most one refresh.
                        var triggered = false
                        detectVerticalDragGestures(
                            onDragStart = { triggered = false },
                            onVerticalDrag = { _, dragAmount ->
                                if (!triggered && dragAmount > 1f) {
                                    Napier.i("Swiped down - Triggering refresh")
                                    triggered = true
                                    coroutineScope.launch {
                                        // The refresh waits one second after the swipe is detected
                                        // before onRefresh runs.
                                        delay(1000L)
                                        onRefresh()
                                    }
                                }
                            }
                        )
                    }
                } else Modifier
            ),
        contentAlignment = Alignment.TopStart
    ) {
        Column(
            modifier = Modifier.fillMaxSize()
                .then(if (isWideScreen)Modifier.navigationBarsPadding() else Modifier)
        ) {
            LazyColumn(
                modifier = Modifier.weight(1f),
                state = listState as LazyListState,
            ) {
                // Items are keyed by ticketId, so each ticketId must be unique in filteredTickets.
                // Compose does not allow two items with the same key.
                itemsIndexed(filteredTickets, key = { _, ticket -> ticket.ticketId }) { index, ticket ->
                    ChatItem(
                        ticket = ticket,
                        navController = navController,
                        isDarkTheme = isDarkTheme,
                        modifier = Modifier
                            .run {
                                // Only the final item gets the bottom padding. For example, with
                                // scale 1.5 that padding is 120dp.
                                if (index == filteredTickets.lastIndex) {
                                    this.padding(bottom = 80.dp * scale) 
                                          .then(
                                              if (Platform.isIOS() && isWideScreen) {
                                                  // iOS wide screens add a fixed 30dp times scale.
                                                  // Every other case uses the navigation bar inset
                                                  // instead.
                                                  this.padding(bottom = 30.dp * scale)
                                              } else {
                                                  this.navigationBarsPadding()
                                              }
                                          )
                                } else this
                            },
                        onDeleteClick = onDeleteClick
                    )
                }
            }
            // Page controls appear only on wide screens, and the list's weight of 1 leaves room
            // for them below.
            if (isWideScreen) {
                PaginationControls(
                    currentPage = currentPage,
                    totalPages = totalPages,
                    onPageSelected = { ticketListViewModel.loadPage(it) },
                    isDarkTheme = isDarkTheme,
                    scale = scale,
                    isWideScreen = true // ä»»åŠ¡åˆ—è¡¨ä¸­æ€»æ˜¯æ˜¾ç¤ºåˆ†é¡µæ§ä»¶
                )
            }
        }
        // The indicator is drawn after the Column, so it sits above the list at the top center
        // while isRefreshing is true.
        PullRefreshIndicator(
            refreshing = isRefreshing,
            state = pullRefreshState,
            modifier = Modifier.align(Alignment.TopCenter),
            contentColor = Color(0xFFFF6F00)
        )
    }
}
