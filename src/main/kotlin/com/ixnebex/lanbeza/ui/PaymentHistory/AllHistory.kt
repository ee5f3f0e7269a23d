/*
 * Renders a payment history screen with pull-to-refresh, and turns epoch-millisecond timestamps
 * into display strings. The composable reads locale, loading and refresh state from injected and
 * passed-in flows, picks the English or Chinese data set, and sorts its entries newest first. It
 * then shows one of three states: skeleton cards while loading, an empty-state message, or the
 * list of items. On desktop a downward drag also starts a refresh. The refresh flag lives in the
 * view model, so both refresh paths share it.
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
import com.ixnebex.lanbeza.ui.LocalScaleFactor
import com.ixnebex.lanbeza.ui.theme.LocaleManager
import com.ixnebex.lanbeza.ui.theme.Strings
import com.ixnebex.lanbeza.ui.theme.getFontForLocale

import lanbeza.composeapp.generated.resources.Res
import lanbeza.composeapp.generated.resources.empty_payment_history

import io.github.aakira.napier.Napier

import kotlin.time.ExperimentalTime
import kotlin.time.Instant

import kotlinx.coroutines.launch
import kotlinx.datetime.TimeZone
import kotlinx.datetime.number
import kotlinx.datetime.toLocalDateTime

import org.jetbrains.compose.resources.painterResource
import org.koin.compose.koinInject

@Composable
fun AllHistory(
    paymentHistoryViewModel: PaymentHistoryViewModel,
    isDarkTheme: Boolean
) {
    val localeManager = koinInject<LocaleManager>()
    val currentLocale by localeManager.currentLocale.collectAsState()
    val paymentHistoryDataEN by paymentHistoryViewModel.paymentHistoryDataEN.collectAsState()
    val paymentHistoryDataCN by paymentHistoryViewModel.paymentHistoryDataCN.collectAsState()
    // Keyed on the locale and both data sets, so the choice is redone whenever any of them
    // changes. Lowercasing lets "EN" match "en". Both "cn" and any unknown locale fall back to the
    // Chinese data.
    val currentPaymentHistoryData = remember(currentLocale, paymentHistoryDataEN, paymentHistoryDataCN) {
        when (currentLocale.lowercase()) {
            "en" -> paymentHistoryDataEN
            "cn" -> paymentHistoryDataCN
            else -> paymentHistoryDataCN
        }
    }
    val paymentHistory = currentPaymentHistoryData.paymentHistory
    // Recomputed on every recomposition. An entry with timestamp 2000 is placed before one with
    // 1000.
    val filteredHistory = paymentHistory.sortedByDescending { it.timestamp }
    val isLoading by paymentHistoryViewModel.isLoadingViewModel.collectAsState()
    // Delegates to the view model's mutable state, so assigning here writes the shared refresh
    // flag that the indicator and the skeleton check both read.
    var isRefreshing by paymentHistoryViewModel.isRefreshing
    // Limits each drag gesture to at most one refresh. It is reset when a new drag starts.
    var dragTriggered by remember { mutableStateOf(false) }
    val scope = rememberCoroutineScope()
    val scale = LocalScaleFactor.current

    // Remembered per view model instance, so the same lambda is reused across recompositions
    // instead of being rebuilt.
    val onRefresh = remember(paymentHistoryViewModel) { {
        Napier.i("OnRefresh")
        paymentHistoryViewModel.refreshData()
    } }

    val pullRefreshState = rememberPullRefreshState(isRefreshing, { onRefresh() })

    // On desktop, a downward drag triggers a refresh
    val pointerModifier = if (Platform.isDesktop()) {
        // Keyed on Unit, so the gesture detector is not restarted on recomposition. It reads and
        // writes state only through the delegated properties.
        Modifier.pointerInput(Unit) {
            detectVerticalDragGestures(
                onDragStart = { dragTriggered = false },
                onVerticalDrag = { change, dragAmount ->
                    if (!dragTriggered) {
                        when {
                            // The threshold applies to each drag event, not the whole gesture. A
                            // first event of 3f starts a refresh and sets the flag, so later
                            // events in the same drag do nothing. Events between -1f and 1f are
                            // ignored and leave the flag unset.
                            dragAmount > 1f -> {
                                Napier.i("Swiped down - Triggering refresh")
                                dragTriggered = true
                                // Sets the flag before calling refresh, so the indicator shows for
                                // a drag refresh just as it does for a pull.
                                scope.launch {
                                    isRefreshing = true
                                    onRefresh()
                                }
                            }
                            // Upward drags are only logged and change no state.
                            dragAmount < -1f -> {
                                Napier.i("Swiped up - Custom action")
                            }
                        }
                    }
                }
            )
        }
    } else Modifier

    Box(modifier = Modifier
        .fillMaxSize()
        .then(pointerModifier)){
        PullRefreshLayout(
            state = pullRefreshState,
            modifier = Modifier.fillMaxSize(),
        ) {
            // Skeletons appear only during a plain load. During a refresh the current list, or the
            // empty state, stays visible under the indicator.
            if (isLoading && !isRefreshing) {
                LazyColumn(
                    modifier = Modifier.fillMaxSize(),
                    verticalArrangement = Arrangement.spacedBy(16.dp * scale),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // Shows a fixed set of three placeholder cards, whatever the real item count.
                    items(3) {
                        PaymentHistorySkeletonCard(isDarkTheme, scale)
                    }
                }
            } else if (paymentHistory.isEmpty()) {
                // The emptiness check uses the unsorted list, which holds the same entries as the
                // sorted one.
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
                // Each row gets the view model and the locale, so items can render localized text
                // and call back into the view model.
                LazyColumn(
                    modifier = Modifier.fillMaxSize(),
                    verticalArrangement = Arrangement.spacedBy(16.dp),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    items(filteredHistory) { history ->
                        PaymentHistoryItem(history, paymentHistoryViewModel, isDarkTheme, scale, currentLocale)
                    }
                }
            }
        }
        // Placed after the layout inside the Box, so the indicator is drawn on top of the content
        // at the top centre.
        PullRefreshIndicator(isRefreshing, pullRefreshState, Modifier.align(Alignment.TopCenter), contentColor = Color(0xFFFF6F00))
    }
}

/**
 * Formats as year-month-day with month and day zero-padded to two digits, then a 12-hour clock
 * time and am or pm.
 */
@OptIn(ExperimentalTime::class)
fun formatTimestampForPaymentHistory(timestamp: Long): String {
    val instant = Instant.fromEpochMilliseconds(timestamp)
    // Uses the device's current default time zone, so the same timestamp can give different
    // strings on devices set to different zones.
    val localDateTime = instant.toLocalDateTime(TimeZone.currentSystemDefault())

    val year = localDateTime.year
    val month = localDateTime.month.number.toString().padStart(2, '0')
    val day = localDateTime.day.toString().padStart(2, '0')

    val hour24 = localDateTime.hour
    // Hours 0 to 11 map to "am" and hours 12 to 23 to "pm".
    val amPm = when {
        hour24 < 12 -> "am"
        else -> "pm"
    }
    val hour12 = hour24 % 12
    // Maps hour24 0 to 12 am, 12 to 12 pm and 13 to 1 pm. The hour is not zero-padded, so 9 shows
    // as "9" while minute 7 shows as "07".
    val displayHour = if (hour12 == 0) 12 else hour12
    val minute = localDateTime.minute.toString().padStart(2, '0')

    // Format: yyyy-mm-dd hour12:minute am/pm
    return "$year-$month-$day $displayHour:$minute $amPm"
}
