/*
 * Chooses what the ticket list body shows: a skeleton placeholder, the ticket list, or an
 * empty-state message with pull-to-refresh. ContentSection shows the skeleton only during the very
 * first load and otherwise hands its inputs to TicketListContent. EmptyOrLoadingContent shows the
 * skeleton while loading, or else a centered icon and localized message inside a scrollable,
 * pull-refreshable box. On desktop that box also turns a downward mouse drag into a delayed
 * onRefresh call. Sizes, paddings and font sizes are multiplied by scale.
 */
package com.ixnebex.lanbeza.ui.Ticket.TicketListComponents

import androidx.compose.foundation.gestures.detectVerticalDragGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController

import com.ixnebex.lanbeza.Network.CreateTicketResponse
import com.ixnebex.lanbeza.Platform
import com.ixnebex.lanbeza.ViewModels.TicketListViewModel
import com.ixnebex.lanbeza.pullrefresh.PullRefreshIndicator
import com.ixnebex.lanbeza.pullrefresh.PullRefreshState
import com.ixnebex.lanbeza.pullrefresh.pullRefresh
import com.ixnebex.lanbeza.ui.theme.Strings
import com.ixnebex.lanbeza.ui.theme.getFontForLocale

import lanbeza.composeapp.generated.resources.Res
import lanbeza.composeapp.generated.resources.emptyTicket

import io.github.aakira.napier.Napier

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import org.jetbrains.compose.resources.painterResource

@Composable
fun ContentSection(
    filteredTickets: List<CreateTicketResponse>,
    isLoading: Boolean,
    hasEverLoaded: Boolean,
    isRefreshing: Boolean,
    pullRefreshState: PullRefreshState,
    listState: Any,
    isDarkTheme: Boolean,
    scale: Float,
    isWideScreen: Boolean,
    currentPage: Int,
    totalPages: Int,
    onRefresh: () -> Unit,
    ticketListViewModel: TicketListViewModel,
    navController: NavController,
    onDeleteClick: (CreateTicketResponse) -> Unit,
    horizontalPadding: Dp
) {
    when {
        // The skeleton appears only when loading and nothing has loaded before; a later reload,
        // with isLoading and hasEverLoaded both true, keeps rendering the list with its current
        // tickets.
        isLoading && !hasEverLoaded -> {
            TicketListSkeleton(isDarkTheme, scale, horizontalPadding)
        }
        else -> {
            // Every argument except isLoading and hasEverLoaded is forwarded unchanged by name,
            // including listState, which is typed Any here.
            TicketListContent(
                filteredTickets = filteredTickets,
                pullRefreshState = pullRefreshState,
                listState = listState,
                isDarkTheme = isDarkTheme,
                scale = scale,
                isWideScreen = isWideScreen,
                currentPage = currentPage,
                totalPages = totalPages,
                isRefreshing = isRefreshing,
                onRefresh = onRefresh,
                ticketListViewModel = ticketListViewModel,
                navController = navController,
                onDeleteClick = onDeleteClick,
                horizontalPadding = horizontalPadding
            )
        }
    }
}

@Composable
fun EmptyOrLoadingContent(
    isLoading: Boolean,
    isDarkTheme: Boolean,
    scale: Float,
    currentLocale: String,
    pullRefreshState: PullRefreshState,
    onRefresh: () -> Unit,
    isRefreshing: Boolean
) {
    // The scope is tied to this composable, so a delayed refresh launched from the drag handler is
    // cancelled if the composable leaves the composition before its delay ends.
    val coroutineScope = rememberCoroutineScope()

    if (isLoading) {
        // The horizontal padding matches the empty view below; for example, a scale of 1.5 gives
        // 36.dp.
        TicketListSkeleton(isDarkTheme, scale, horizontalPadding = (24.dp * scale))
    } else {
        val baseModifier = Modifier
            .fillMaxSize()
            .padding(horizontal = (24.dp * scale))
            .pullRefresh(pullRefreshState)

        // On desktop a downward mouse drag stands in for the pull gesture and refreshes after a short delay.
        val draggableModifier = if (Platform.isDesktop) {
            // pointerInput is keyed on Unit, so the gesture block starts once and keeps the
            // coroutineScope and onRefresh captured at that time; an onRefresh passed on a later
            // recomposition is not picked up.
            Modifier.pointerInput(Unit) {
                // This flag limits a single drag to one refresh: it is reset in onDragStart and
                // set on the first qualifying move.
                var triggered = false
                detectVerticalDragGestures(
                    onDragStart = { triggered = false },
                    onVerticalDrag = { _, dragAmount ->
                        if (!triggered && dragAmount > 1f) {
                            Napier.d("[TicketList] Desktop drag refresh triggered")
                            triggered = true
                            coroutineScope.launch {
                                // onRefresh runs one second after the threshold is crossed,
                                // whether or not the drag has ended by then.
                                delay(1000)
                                onRefresh()
                            }
                        }
                    }
                )
            }
        } else {
            // On other platforms the chain is left unchanged, so only pullRefresh handles the
            // gesture.
            Modifier
        }

        // contentAlignment centers the message Column in the box; the indicator below overrides
        // this with its own TopCenter alignment.
        Box(
            modifier = baseModifier.then(draggableModifier)
                .verticalScroll(rememberScrollState()),
            contentAlignment = Alignment.Center
        ) {
            Column(
                modifier = Modifier.wrapContentHeight(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Icon(
                    painterResource(Res.drawable.emptyTicket),
                    contentDescription = "Empty",
                    modifier = Modifier.size((60.dp * scale)),
                    tint = Color(0xFFA5A5A5)
                )
                Spacer(modifier = Modifier.height((16.dp * scale)))
                Text(
                    text = Strings.emptyTicketContent(
                        currentLocale
                    ),
                    color = Color(0xFFA5A5A5),
                    fontSize = (18 * scale).sp,
                    fontWeight = FontWeight.Normal,
                    fontFamily = getFontForLocale(currentLocale),
                    textAlign = TextAlign.Center,
                    modifier = Modifier.padding(horizontal = (40.dp * scale))
                )
            }
            // The indicator is declared after the Column, so it draws over the message while
            // isRefreshing is true or a pull is in progress.
            PullRefreshIndicator(
                refreshing = isRefreshing,
                state = pullRefreshState,
                modifier = Modifier.align(Alignment.TopCenter),
                contentColor = Color(0xFFFF6F00),
            )
        }
    }
}
