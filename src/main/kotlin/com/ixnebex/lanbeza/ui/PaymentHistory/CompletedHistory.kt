/*
 * Renders the completed-payments tab. It takes the locale and the English and Chinese
 * payment-history flows, picks the list for the current locale, keeps only COMPLETED records
 * (newest first), and shows skeleton cards, an empty message or item cards inside a
 * pull-to-refresh layout. A refresh always goes through the view model's refreshData, started
 * either by the pull-refresh state or, on desktop only, by a vertical drag detector on the outer
 * Box. The view model's isRefreshing value is shared by the indicator, the skeleton condition and
 * the desktop drag handler, which sets it to true itself.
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

import kotlinx.coroutines.launch

import org.jetbrains.compose.resources.painterResource
import org.koin.compose.koinInject

/**
 * Composable function that displays the list of completed payment history.
 * It filters the payment history to show only items with "COMPLETED" status.
 *
 * @param paymentHistoryViewModel View model providing the payment history data.
 * @param isDarkTheme Whether the dark theme colors are used.
 */
@Composable
fun CompletedHistory(paymentHistoryViewModel: PaymentHistoryViewModel, isDarkTheme:Boolean) {

    // The locale is collected as state, so a change recomposes the screen and reselects both the
    // data list and the localized strings and font.
    val localeManager: LocaleManager = koinInject<LocaleManager>()
    val currentLocale by localeManager.currentLocale.collectAsState()

    val scaleFactor = LocalScaleFactor.current

    // 1. Obtain state from viewModel
    val paymentHistoryDataEN by paymentHistoryViewModel.paymentHistoryDataEN.collectAsState()
    // Both language lists are always collected, but only one is shown, chosen in the remember
    // block below.
    val paymentHistoryDataCN by paymentHistoryViewModel.paymentHistoryDataCN.collectAsState()


    // 2. Get current language payment history
    val currentPaymentHistoryData = remember(currentLocale, paymentHistoryDataEN, paymentHistoryDataCN) {
        // The match ignores case, so "EN" selects the English data. Every other value, including
        // "cn" or something like "fr", gets the Chinese data. The keyed remember reruns when the
        // locale or either list changes.
        when (currentLocale.lowercase()) {
            "en" -> paymentHistoryDataEN
            "cn" -> paymentHistoryDataCN
            else -> paymentHistoryDataCN // Default fallback to Chinese
        }
    }

    val paymentHistory = currentPaymentHistoryData.paymentHistory

    val isLoading by paymentHistoryViewModel.isLoadingViewModel.collectAsState()
    // The returned holder's value is read for the indicator and the skeleton condition, and the
    // desktop drag handler also writes to it directly.
    val isRefreshing = paymentHistoryViewModel.isRefreshing()

    val scope = rememberCoroutineScope()
    // Reset at each drag start and set on the first qualifying move, so one continuous drag starts
    // at most one refresh, however many move events follow.
    val dragTriggered = remember { mutableStateOf(false) } // Prevents multiple triggers during a single swipe

    // Remembered with the view model as key, so the pull-refresh state gets the same lambda across
    // recompositions.
    val onRefresh: () -> Unit = remember(paymentHistoryViewModel) {
        {
            Napier.i("OnRefresh")
            paymentHistoryViewModel.refreshData()
        }
    }

    // This is the pull gesture path used on every platform: the state calls onRefresh and mirrors
    // isRefreshing.value for its refreshing flag.
    val state = rememberPullRefreshState(
        refreshing =  isRefreshing.value,
        onRefresh = onRefresh

    )
    // Filter the payment history to show only completed transactions.
    val filteredPaymentHistory = remember(paymentHistory) {
        // The status check is an exact, case-sensitive string match. Larger timestamps come first.
        // The list is recomputed only when the paymentHistory value changes.
        paymentHistory
            .filter { it.status == "COMPLETED" } // Keep only completed payment records.
            .sortedByDescending { it.timestamp } // Sort in descending order by timestamp (newest first).
    }

    Box(
        modifier = Modifier
            .fillMaxSize()
            .then(
                if (Platform.isDesktop()) {
                    // Keyed on Unit, so the detector is not restarted on recomposition. It keeps
                    // working with the same remembered dragTriggered and scope.
                    Modifier.pointerInput(Unit) {
                        detectVerticalDragGestures(
                            onDragStart = {
                                dragTriggered.value = false
                            },
                            onVerticalDrag = { _, dragAmount ->
                                if (!dragTriggered.value) {
                                    // Swipe down -> trigger refresh
                                    if (dragAmount > 1.0f) {
                                        // The threshold applies to each move event's delta, not to
                                        // the total drag. For example, a 3px downward delta starts
                                        // a refresh, while a 0.5px delta does nothing and leaves
                                        // the flag false, so a later, larger delta in the same
                                        // drag can still start one.
                                        Napier.i("Swiped down - Triggering refresh")
                                        dragTriggered.value = true
                                        // The refreshing value is set to true before onRefresh is
                                        // called, so the indicator appears at once instead of
                                        // waiting for the view model.
                                        scope.launch {
                                            isRefreshing.value = true
                                            onRefresh()
                                        }
                                    } else if (dragAmount < -1.0f) {
                                        // Swipe up -> custom action
                                        Napier.i("Swiped up - Custom action")
                                    }
                                }
                            }
                        )
                    }
                } else {
                    // Other platforms get no extra modifier and refresh only through
                    // PullRefreshLayout's gesture.
                    Modifier
                }
            ),
        contentAlignment = Alignment.TopStart
    ) {
        PullRefreshLayout(
            modifier = Modifier
                .fillMaxSize(),
            state = state
        ) {

            // Skeletons show only for loading that is not a refresh. During a refresh, the current
            // list or empty message stays visible under the indicator.
            if (isLoading && !isRefreshing.value) {
                LazyColumn(
                    modifier = Modifier.fillMaxSize(),
                    verticalArrangement = Arrangement.spacedBy(16.dp * scaleFactor),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // The number of placeholder cards is fixed at three and does not depend on any
                    // data.
                    items(3) {
                        PaymentHistorySkeletonCard(isDarkTheme, scaleFactor)
                    }
                }
            } else if (filteredPaymentHistory.isEmpty()) {
                // Reached when loading has finished (or a refresh is running) and no record has
                // COMPLETED status, including when the list itself is empty.
                Box(
                    modifier = Modifier.fillMaxSize(),
                    contentAlignment = Alignment.Center
                ) {

                    Column(
                        modifier = Modifier
                            .wrapContentHeight()
                            .verticalScroll(rememberScrollState()),
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        Icon(
                            painter = painterResource(Res.drawable.empty_payment_history),
                            contentDescription = "Empty History",
                            modifier = Modifier.size(64.dp * scaleFactor),
                            tint = if (isDarkTheme) Color(0xFFAEAEAE) else Color(0xFF868686)

                        )

                        Spacer(modifier = Modifier.height(22.dp * scaleFactor))

                        Text(
                            text = Strings.emptyPaymentHistoryTitle(currentLocale),
                            color = if (isDarkTheme) Color(0xFFAEAEAE) else Color(0xFF868686),
                            fontSize = (16 * scaleFactor).sp,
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
                    // No item key is given, so items are identified by position. Each card also
                    // gets the view model, the theme, the scale and the locale.
                    items(filteredPaymentHistory) { paymentHistoryItem ->
                        CompletedHistoryItem(paymentHistoryItem, paymentHistoryViewModel, isDarkTheme, scaleFactor, currentLocale)
                    }
                }
            }

        }

        // Declared after PullRefreshLayout in the Box, so it is drawn on top of the list, centered
        // at the top.
        PullRefreshIndicator(
            refreshing = isRefreshing.value,
            state = state,
            modifier = Modifier.align(Alignment.TopCenter),
            contentColor = Color(0xFFFF6F00) // Orange
        )
    }
}
