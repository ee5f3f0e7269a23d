/*
 * Shows the payment history entries whose status is "TIMEOUT", newest first, taking the English or
 * Chinese dataset from PaymentHistoryViewModel according to the current locale. The screen reads
 * loading and refresh state from the view model and renders one of three states: skeleton cards
 * during a first load, an empty-state icon with a message, or the list of FailedHistoryItem rows.
 * The pull-refresh layout can start a refresh on every platform. On desktop, a downward mouse drag
 * can also start one; that path sets isRefreshing itself before it calls the view model's
 * refreshData.
 */
package com.ixnebex.lanbeza.ui.PaymentHistory

import androidx.compose.foundation.gestures.detectVerticalDragGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ixnebex.lanbeza.Platform
import com.ixnebex.lanbeza.ViewModels.PaymentHistoryViewModel
import com.ixnebex.lanbeza.pullrefresh.PullRefreshIndicator
import com.ixnebex.lanbeza.pullrefresh.PullRefreshLayout
import com.ixnebex.lanbeza.pullrefresh.rememberPullRefreshState
import com.ixnebex.lanbeza.ui.localScaleFactor
import com.ixnebex.lanbeza.ui.theme.LocaleManager
import com.ixnebex.lanbeza.ui.theme.Strings
import com.ixnebex.lanbeza.ui.theme.getFontForLocale
import lanbeza.composeapp.generated.resources.Res
import lanbeza.composeapp.generated.resources.empty_payment_history
import io.github.aakira.napier.Napier
import kotlinx.coroutines.launch
import org.jetbrains.compose.resources.painterResource
import org.koin.compose.koinInject

@Composable
fun FailedHistory(paymentHistoryViewModel: PaymentHistoryViewModel, isDarkTheme: Boolean) {

    val localeManager = koinInject<LocaleManager>()
    // Collected as state, so a locale change recomposes the screen and picks the matching dataset,
    // string and font again.
    val currentLocale by localeManager.currentLocale.collectAsState()

    val scale = localScaleFactor.current
    
    // Pull-to-refresh state from the view model
    var isRefreshing by paymentHistoryViewModel.isRefreshing
    // Reset in onDragStart, so each separate drag gesture can start at most one refresh.
    var dragTriggered by remember { mutableStateOf(false) } // Flag to prevent multiple triggers
    val scope = rememberCoroutineScope()

    val paymentHistoryDataEN by paymentHistoryViewModel.paymentHistoryDataEN.collectAsState()
    val paymentHistoryDataCN by paymentHistoryViewModel.paymentHistoryDataCN.collectAsState()
    val isLoading by paymentHistoryViewModel.isLoadingViewModel.collectAsState()

    // Keyed on the locale and on both datasets, so a new emission of either list updates the
    // choice. The match ignores case, and every locale except "en" gets the Chinese data. For
    // example, "EN" gives English, while "cn" and "fr" both give Chinese.
    val currentPaymentHistoryData = remember(currentLocale, paymentHistoryDataEN, paymentHistoryDataCN) {
        when (currentLocale.lowercase()) {
            "en" -> paymentHistoryDataEN
            "cn" -> paymentHistoryDataCN
            else -> paymentHistoryDataCN
        }
    }

    val paymentHistory = currentPaymentHistoryData.paymentHistory

    // Remembered per view model instance, so the same lambda is kept across recompositions. It
    // only logs and calls refreshData, so the pull-refresh path leaves isRefreshing for the view
    // model to change.
    val onRefresh: () -> Unit = remember(paymentHistoryViewModel) {
        {
            Napier.i("OnRefresh")
            paymentHistoryViewModel.refreshData()
        }
    }

    // The layout and the indicator below share this state, and its refreshing flag follows the
    // view model's isRefreshing.
    val pullRefreshState = rememberPullRefreshState(
        refreshing = isRefreshing,
        onRefresh = { onRefresh() },
    )

    // Filter and sort dataset for failed items
    val filteredPaymentHistory = remember(paymentHistory) { 
        // The status match is exact and case-sensitive. The result is recomputed only when the
        // paymentHistory list reference changes, not on every recomposition.
        paymentHistory.filter { it.status == "TIMEOUT" }.sortedByDescending { it.timestamp } 
    }

    Box(
        modifier = Modifier
            .fillMaxSize()
            .then(
                // Apply drag-to-refresh handling only for desktop
                if (Platform.isDesktop()) {
                    // Keyed on Unit, so recomposition does not restart the gesture detector. It
                    // reads dragTriggered and isRefreshing through state delegates, so it still
                    // sees their current values.
                    Modifier.pointerInput(Unit) {
                        detectVerticalDragGestures(
                            onDragStart = {
                                dragTriggered = false
                            },
                            onVerticalDrag = { _, dragAmount ->
                                if (!dragTriggered) {
                                    when {
                                        // dragAmount is the vertical movement of a single drag
                                        // event, and positive means downward. The first event in a
                                        // gesture that moves more than 1 downward starts the
                                        // refresh. For example, events of 0.5 and then 3 trigger
                                        // on the 3, and later events are ignored.
                                        dragAmount > 1f -> { // Swipe down threshold
                                            Napier.i("Swiped down - Triggering refresh")
                                            dragTriggered = true
                                            scope.launch {
                                                // Skips the call if a refresh is already running.
                                                // Setting isRefreshing before onRefresh makes the
                                                // indicator appear at once.
                                                if (!isRefreshing) {
                                                    isRefreshing = true
                                                    onRefresh()
                                                }
                                            }
                                        }
                                        // Upward movement only logs and leaves dragTriggered
                                        // false, so a later downward move in the same gesture can
                                        // still trigger a refresh.
                                        dragAmount < -1f -> { // Swipe up threshold
                                            Napier.i("Swiped up - Custom action")
                                        }
                                    }
                                }
                            }
                        )
                    }
                } else Modifier // No drag handling on mobile
            ),
        contentAlignment = Alignment.TopStart
    ) {
        PullRefreshLayout(
            state = pullRefreshState,
            modifier = Modifier.fillMaxSize()
        ) {
            // Skeletons appear only for a load that is not a refresh. During a pull or drag
            // refresh, the current list or empty state stays visible under the spinner.
            if (isLoading && !isRefreshing) {
                // Show dummy cards during initial API call but not during pull-to-refresh
                LazyColumn(
                    modifier = Modifier.fillMaxSize(),
                    verticalArrangement = Arrangement.spacedBy(16.dp * scale),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    items(3) { // Show 3 dummy cards during loading
                        PaymentHistorySkeletonCard(isDarkTheme = isDarkTheme, scale = scale)
                    }
                }
            } else if (filteredPaymentHistory.isEmpty()) {
                Box(
                    modifier = Modifier.fillMaxSize(),
                    contentAlignment = Alignment.Center
                ) {
                    Column(
                        modifier = Modifier
                            .wrapContentHeight()
                            .verticalScroll(rememberScrollState()),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        // Picks a lighter grey on dark backgrounds and uses the same colour for
                        // both the icon and the title text.
                        val iconTint = if (isDarkTheme) Color(0xFFAEAEAE) else Color(0xFF868686)

                        Icon(
                            painter = painterResource(Res.drawable.empty_payment_history),
                            contentDescription = "Empty History",
                            modifier = Modifier.size(64.dp * scale),
                            tint = iconTint,
                        )

                        Spacer(modifier = Modifier.height(22.dp * scale))

                        Text(
                            text = Strings.emptyPaymentHistoryTitle(currentLocale),
                            color = iconTint,
                            fontSize = 16.sp * scale,
                            fontWeight = FontWeight.Medium,
                            fontFamily = getFontForLocale(currentLocale),
                            textAlign = TextAlign.Center
                        )
                    }
                }
            } else {
                LazyColumn(
                    modifier = Modifier.fillMaxSize(),
                    verticalArrangement = Arrangement.spacedBy(16.dp),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // Each row gets the view model, the theme, the scale and the locale, so rows
                    // follow the same language and sizing as the screen.
                    items(filteredPaymentHistory) { payment ->
                        FailedHistoryItem(payment, paymentHistoryViewModel, isDarkTheme, scale, currentLocale)
                    }
                }
            }
        }
        
        // Pull refresh indicator
        PullRefreshIndicator(
            refreshing = isRefreshing,
            state = pullRefreshState,
            modifier = Modifier.align(Alignment.TopCenter),
            contentColor = Color(0xFFFF6F00) // Orange spinner
        )
    }
}
