/*
 * Shows the pending-payments tab. It picks the payment history that matches the current locale
 * from the view model, keeps only PENDING entries with the newest first, and shows skeleton cards,
 * an empty-state message or the list. A refresh can start from the pull-refresh layout on any
 * platform, or on desktop from a vertical drag on the outer box. Both paths call the view model's
 * refreshData. The view model's isRefreshing state drives the indicator, and while it is true it
 * also hides the skeleton.
 */
package com.ixnebex.lanbeza.ui.PaymentHistory

import androidx.compose.foundation.gestures.detectVerticalDragGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.runtime.collectAsState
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
import com.ixnebex.lanbeza.ui.LocalScaleFactor
import com.ixnebex.lanbeza.ui.theme.LocaleManager
import com.ixnebex.lanbeza.ui.theme.Strings
import com.ixnebex.lanbeza.ui.theme.getFontForLocale

import lanbeza.composeapp.generated.resources.Res
import lanbeza.composeapp.generated.resources.empty_payment_history

import io.github.aakira.napier.Napier

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import org.jetbrains.compose.resources.painterResource
import org.koin.compose.koinInject

@Composable
fun PendingHistory(paymentHistoryViewModel: PaymentHistoryViewModel, isDarkTheme: Boolean) {
    val localeManager = koinInject<LocaleManager>()
    val currentLocale by localeManager.currentLocale.collectAsState()
    val scale = LocalScaleFactor.current
    val paymentHistoryDataEN by paymentHistoryViewModel.paymentHistoryDataEN.collectAsState()
    val paymentHistoryDataCN by paymentHistoryViewModel.paymentHistoryDataCN.collectAsState()
    // The CN data is the fallback, so only a locale that lowercases to "en" gets the EN data. For
    // example, "EN" becomes "en" and gets EN data, while "fr" falls to the else branch and gets CN
    // data.
    val currentPaymentHistoryData = remember(currentLocale, paymentHistoryDataEN, paymentHistoryDataCN) {
        when (currentLocale.lowercase()) {
            "cn" -> paymentHistoryDataCN
            "en" -> paymentHistoryDataEN
            else -> paymentHistoryDataCN
        }
    }
    val paymentHistory = currentPaymentHistoryData.paymentHistory
    // This is a delegated var, so writes here go straight into the view model's MutableState and
    // are seen by every reader of isRefreshing.
    var isRefreshing by paymentHistoryViewModel.isRefreshing
    // This flag limits refresh to one per drag. It is cleared on each drag start and set once a
    // downward delta triggers.
    var dragTriggered by remember { mutableStateOf(false) }
    val isLoading by paymentHistoryViewModel.isLoadingViewModel.collectAsState()

    val scope = rememberCoroutineScope()
    // Keying remember on the view model keeps the same lambda across recompositions, so the
    // gesture handler and the pull-refresh state always call the same refresh action.
    val onRefresh: () -> Unit = remember(paymentHistoryViewModel) {
        {
            Napier.i("OnRefresh")
            paymentHistoryViewModel.refreshData()
        }
    }

    // The state reads isRefreshing on every composition, so a change made from the desktop gesture
    // also shows in the pull indicator.
    val pullRefreshState = rememberPullRefreshState(
        refreshing = isRefreshing,
        onRefresh = { onRefresh() }
    )

    // This is recomputed only when the paymentHistory instance changes. The status match is exact
    // and case-sensitive. Timestamps 100, 300 and 200 come out as 300, 200, 100.
    val filteredPaymentHistory = remember(paymentHistory) {
        paymentHistory.filter { it.status == "PENDING" }.sortedByDescending { it.timestamp }
    }

    Box(
        modifier = Modifier
            .fillMaxSize()
            .then(
                if (Platform.isDesktop()) {
                    // The Unit key means the gesture detector is not restarted on recomposition.
                    // It works only with the remembered scope and refresh lambda and with the
                    // delegated state.
                    Modifier.pointerInput(Unit) {
                        detectVerticalDragGestures(
                            onDragStart = { dragTriggered = false },
                            onVerticalDrag = { _, dragAmount ->
                                if (!dragTriggered) {
                                    // dragAmount is the change for one pointer event, and it is
                                    // positive when moving down. A delta between -1 and 1
                                    // inclusive leaves dragTriggered false, so a later larger
                                    // event in the same drag can still trigger.
                                    if (dragAmount > 1f) {
                                        Napier.i("Swiped down - Triggering refresh")
                                        dragTriggered = true
                                        // The refresh runs in the composition's scope, so it is
                                        // cancelled if this composable leaves the composition.
                                        scope.launch {
                                            Napier.i("Refreshing data on swipe")
                                            // Show the indicator while the swipe-triggered refresh runs
                                            isRefreshing = true

                                            onRefresh()

                                            // The indicator stays up for a fixed 500 ms after
                                            // refreshData returns. It does not watch the view
                                            // model's loading state.
                                            delay(500)
                                            isRefreshing = false
                                        }
                                    } else if (dragAmount < -1f) {
                                        // An upward swipe only logs and does not set
                                        // dragTriggered. A downward delta later in the same drag
                                        // can still start a refresh.
                                        Napier.i("Swiped up - Custom action")
                                    }
                                }
                            }
                        )
                    }
                } else {
                    Modifier // No gesture for non-desktop
                }
            ),
        contentAlignment = Alignment.TopStart
    ) {
        PullRefreshLayout(
            state = pullRefreshState,
            modifier = Modifier.fillMaxSize()
        ) {
            // During a refresh the skeleton is skipped even while loading, so the current list or
            // empty state stays visible under the indicator.
            if (isLoading && !isRefreshing) {
                // Show skeleton cards while loading
                LazyColumn(
                    modifier = Modifier.fillMaxSize(),
                    verticalArrangement = Arrangement.spacedBy(16.dp * scale),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // A fixed count of three placeholders is shown, no matter how many payments
                    // will arrive.
                    items(3) {
                        PaymentHistorySkeletonCard(isDarkTheme, scale)
                    }
                }
            } else if (filteredPaymentHistory.isEmpty()) {
                Box(
                    modifier = Modifier.fillMaxSize(),
                    contentAlignment = Alignment.Center
                ) {
                    // wrapContentHeight lets the outer Box center the icon and text as one block.
                    Column(
                        modifier = Modifier
                            .wrapContentHeight()
                            .verticalScroll(rememberScrollState()),
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        Icon(
                            painter = painterResource(Res.drawable.empty_payment_history),
                            contentDescription = "Empty History",
                            modifier = Modifier.size(64.dp * scale),
                            tint = if (isDarkTheme) Color(0xFFAEAEAE) else Color(0xFF868686)
                        )
                        Spacer(modifier = Modifier.height(22.dp * scale))
                        Text(
                            text = Strings.emptyPaymentHistoryTitle(currentLocale),
                            color = if (isDarkTheme) Color(0xFFAEAEAE) else Color(0xFF868686),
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
                    reverseLayout = false,
                    verticalArrangement = Arrangement.spacedBy(16.dp),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // Items have no explicit key, so each row is identified by its position in the
                    // sorted list.
                    items(filteredPaymentHistory) { payment ->
                        PendingHistoryItem(
                            payment,
                            paymentHistoryViewModel,
                            isDarkTheme,
                            scale,
                            currentLocale
                        )
                    }
                }
            }
        }
        // This is placed after the layout inside the Box, so it draws on top of the content,
        // centered at the top.
        PullRefreshIndicator(
            refreshing = isRefreshing,
            state = pullRefreshState,
            modifier = Modifier.align(Alignment.TopCenter),
            contentColor = Color(0xFFFF6F00)
        )
    }
}
