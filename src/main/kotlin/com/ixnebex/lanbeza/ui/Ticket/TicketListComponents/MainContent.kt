/*
 * Draws the ticket list screen: a top bar with a back button and a title, a filter header, and a
 * body that shows either an empty state or the ticket list. The caller supplies tickets, paging
 * and loading flags, while filter changes, refreshes and paging requests go back to
 * TicketListViewModel. One LazyListState and one pull-refresh state are created here and shared by
 * the pagination effect, the screen-size effect and the list section. BoxWithConstraints measures
 * the width, and that width decides the wide or narrow layout passed down to those effects and to
 * ContentSection.
 */
package com.ixnebex.lanbeza.ui.Ticket.TicketListComponents

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.rememberLazyListState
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
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import com.ixnebex.lanbeza.Network.CreateTicketResponse
import com.ixnebex.lanbeza.ViewModels.TicketListViewModel
import com.ixnebex.lanbeza.pullrefresh.rememberPullRefreshState
import com.ixnebex.lanbeza.ui.LocalResponsiveDimensions
import com.ixnebex.lanbeza.ui.ResponsiveUIProvider
import com.ixnebex.lanbeza.ui.theme.Strings
import com.ixnebex.lanbeza.ui.theme.getFontForLocale
import lanbeza.composeapp.generated.resources.Res
import lanbeza.composeapp.generated.resources.leftArrowIcon
import kotlinx.coroutines.Job
import org.jetbrains.compose.resources.painterResource

@Composable
fun MainContent(
    navController: NavController,
    ticketListViewModel: TicketListViewModel,
    isDarkTheme: Boolean,
    scale: Float,
    currentLocale: String,
    selectedFilter: TicketFilter,
    currentPage: Int,
    totalPages: Int,
    filteredTickets: List<CreateTicketResponse>,
    allTickets: List<CreateTicketResponse>,
    isLoading: Boolean,
    isRefreshing: Boolean,
    onDeleteClick: (CreateTicketResponse) -> Unit
) {
    // Created above BoxWithConstraints, so the same scroll state is handed to both effects and to
    // ContentSection and is kept when the width changes.
    val listState = rememberLazyListState()

    // Owned here but changed only by HandlePaginationEffects through onLoadingMoreChange, and read
    // back by it on the next composition.
    var isLoadingMore by remember { mutableStateOf(false) }
    // Guards the back button so a second tap before the screen leaves does not pop the back stack
    // a second time.
    var isNavigating by remember { mutableStateOf(false) }
    var debounceJob by remember { mutableStateOf<Job?>(null) }

    // The same lambda drives the pull gesture and the onRefresh passed to both body branches, so
    // every refresh path ends in refreshData.
    val onRefresh = { ticketListViewModel.refreshData() }
    // Recreated with the latest isRefreshing on each composition, so the indicator follows the
    // caller's flag rather than keeping its own.
    val pullRefreshState = rememberPullRefreshState(isRefreshing, onRefresh)

    ResponsiveUIProvider(scale = scale) {
        // The horizontal padding used by the header, the filter row and the list is read here,
        // inside the provider block that receives scale.
        val responsivePadding = LocalResponsiveDimensions.current

        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(if (isDarkTheme) Color(0xFF24201B) else Color(0xFFF5F5F5))
        ) {
            BoxWithConstraints(
                modifier = Modifier.fillMaxSize()
            ) {
                // Compares the measured width, not the window. For example, a 900.dp box is narrow
                // and a 901.dp box is wide.
                val isWideScreen = maxWidth > 900.dp

                // Remembered inside BoxWithConstraints and starts as null, so on the first
                // composition the screen-size effect has no earlier layout to compare with.
                var previousIsWideScreen by remember { mutableStateOf<Boolean?>(null) }

                // 处理分页效果
                HandlePaginationEffects(
                    listState = listState,
                    isWideScreen = isWideScreen,
                    isLoadingMore = isLoadingMore,
                    currentPage = currentPage,
                    totalPages = totalPages,
                    ticketListViewModel = ticketListViewModel,
                    onLoadingMoreChange = { isLoadingMore = it }
                )

                // 处理屏幕尺寸变化效果
                HandleScreenSizeEffects(
                    isWideScreen = isWideScreen,
                    previousIsWideScreen = previousIsWideScreen,
                    onPreviousScreenSizeChange = { previousIsWideScreen = it },
                    currentPage = currentPage,
                    ticketListViewModel = ticketListViewModel,
                    listState = listState
                )

                Column(
                    modifier = Modifier.fillMaxSize()
                ) {
                    // Most sizes below are multiplied by scale. For example, a scale of 1.5 gives
                    // a 30.dp vertical pad, a 54.dp button and a 33.sp title.
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .statusBarsPadding()
                            .padding(
                                horizontal = responsivePadding.horizontalPadding,
                                vertical = 20.dp * scale
                            )
                    ) {
                        Row(
                            modifier = Modifier.fillMaxWidth(),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            // The -6.dp × scale offset pulls the button left, lining the arrow up
                            // with the padded content edge.
                            IconButton(
                                onClick = {
                                    if (!isNavigating) {
                                        // The flag is set before popping and is never cleared
                                        // here, because the pop removes this screen.
                                        isNavigating = true
                                        // Any job held in debounceJob is cancelled before leaving.
                                        // The safe call skips this while it is null.
                                        debounceJob?.cancel()
                                        navController.popBackStack()
                                    }
                                },
                                modifier = Modifier
                                    .size(36.dp * scale)
                                    .offset(x = -6.dp * scale)
                            ) {
                                Icon(
                                    painter = painterResource(Res.drawable.leftArrowIcon),
                                    contentDescription = "Back",
                                    modifier = Modifier.size(24.dp * scale),
                                    tint = if (isDarkTheme) Color.White else Color(0xFF1A1A1A)
                                )
                            }

                            Spacer(modifier = Modifier.width(10.dp * scale))

                            // The title text comes from Strings for the current locale, and the
                            // font family comes from getFontForLocale with the same locale.
                            Text(
                                text = Strings.ticket(currentLocale),
                                style = TextStyle(
                                    color = if (isDarkTheme) Color.White else Color(0xFF1A1A1A),
                                    fontSize = 22.sp * scale,
                                    fontWeight = FontWeight.SemiBold,
                                    fontFamily = getFontForLocale(currentLocale)
                                ),
                                overflow = TextOverflow.Ellipsis,
                                maxLines = 1
                            )
                        }
                    }

                    when {
                        // 渲染头部骨架屏
                        isLoading && allTickets.isEmpty() -> {
                            // A skeleton is shown only while the first load runs with nothing
                            // cached. If loading has finished and allTickets is still empty, no
                            // branch matches and the header area stays empty.
                            FilterSectionSkeleton(
                                isDarkTheme = isDarkTheme,
                                scale = scale,
                                horizontalPadding = responsivePadding.horizontalPadding
                            )
                        }
                        // Shown whenever any ticket is held, even during a reload, so the filters
                        // stay usable while data refreshes.
                        !allTickets.isEmpty() -> {
                            // allTickets, not the filtered list, is passed here, so the filter row
                            // still has the full set when the current filter matches nothing.
                            FilterSection(
                                selectedFilter = selectedFilter,
                                onFilterChange = { ticketListViewModel.setFilter(it) },
                                isDarkTheme = isDarkTheme,
                                scale = scale,
                                currentLocale = currentLocale,
                                allTickets = allTickets,
                                horizontalPadding = responsivePadding.horizontalPadding
                            )
                        }
                    }

                    when {
                        // This branch covers the case where loading has finished and the filter
                        // matches nothing. For example, if allTickets has 5 items and
                        // filteredTickets has 0, the filter row stays visible above this empty
                        // state.
                        !isLoading && filteredTickets.isEmpty() -> {
                            // isLoading is fixed to false because this branch is reached only when
                            // loading has finished.
                            EmptyOrLoadingContent(
                                isLoading = false,
                                isDarkTheme = isDarkTheme,
                                scale = scale,
                                currentLocale = currentLocale,
                                pullRefreshState = pullRefreshState,
                                onRefresh = onRefresh,
                                isRefreshing = isRefreshing
                            )
                        }
                        else -> {
                            // This branch also handles loading with an empty filtered list. In
                            // that case hasEverLoaded tells ContentSection whether any data
                            // existed before, because allTickets is empty only before anything has
                            // been fetched.
                            ContentSection(
                                filteredTickets = filteredTickets,
                                isLoading = isLoading,
                                hasEverLoaded = !allTickets.isEmpty(),
                                isRefreshing = isRefreshing,
                                pullRefreshState = pullRefreshState,
                                listState = listState,
                                isDarkTheme = isDarkTheme,
                                scale = scale,
                                isWideScreen = isWideScreen,
                                currentPage = currentPage,
                                totalPages = totalPages,
                                onRefresh = onRefresh,
                                ticketListViewModel = ticketListViewModel,
                                navController = navController,
                                onDeleteClick = onDeleteClick,
                                horizontalPadding = responsivePadding.horizontalPadding
                            )
                        }
                    }
                }
            }
        }
    }
}
