/*
 * Shows a scrollable credit history list with a range dropdown and refresh-by-gesture. Touch
 * platforms use the shared pullRefreshState, while desktop installs a pointer handler that drives
 * desktopDragOffset and isRefreshing. Both paths end in fanClubViewModel.refreshCreditOptions(),
 * which also runs when the country code changes and when a dropdown range is picked. The list,
 * dropdown and indicators all read the same remembered MutableState holders, so a change to any of
 * them recomposes the parts that depend on it.
 */
package com.ixnebex.lanbeza.ui.CreditSystem

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.unit.dp
import com.ixnebex.lanbeza.FilterStateManager
import com.ixnebex.lanbeza.Platform
import com.ixnebex.lanbeza.ViewModels.FanClubViewModel
import com.ixnebex.lanbeza.pullrefresh.PullRefreshIndicator
import com.ixnebex.lanbeza.pullrefresh.pullRefresh
import com.ixnebex.lanbeza.pullrefresh.rememberPullRefreshState
import kotlinx.coroutines.launch
import org.koin.compose.koinInject

/**
 * Credit history list. It refreshes by pull gesture on mobile and by mouse drag on desktop.
 * initialRangeOption is the dropdown's starting selection.
 */
@Composable
fun MyCreditScreen(
    fanClubViewModel: FanClubViewModel = koinInject(),
    filterStateManager: FilterStateManager = koinInject(),
    initialRangeOption: String = "最近7天"
){
    val environment = LocalPlatformEnv.current

    // Tied to this composable's lifetime, so refresh coroutines started from the callback or the
    // desktop handler are cancelled when the screen leaves composition.
    val scope = rememberCoroutineScope()

    // 展开控制
    val dropdownExpanded = remember { mutableStateOf(false) }

    // 监听外部（CreditOption）传入变化
    val selectedRangeOption = remember(initialRangeOption) { mutableStateOf(initialRangeOption) }

    // Track current locale for UI updates
    val currentLocale = remember { mutableStateOf(logicStrings.getLocale()) }

    // ✅ 监听语言变化
    var countryCode = LocalCountryCode.current
    // Keyed on countryCode, this runs once on first composition and again each time the provided
    // code changes. It re-reads the locale into currentLocale so locale-dependent text recomposes,
    // then reloads the options.
    LaunchedEffect(countryCode) {
        currentLocale.value = logicStrings.getLocale()
        // 语言变化时刷新积分选项列表
        fanClubViewModel.refreshCreditOptions()
    }


    // Pull to refresh state
    val isRefreshing = remember { mutableStateOf(false) }

    // List state for scroll control
    val listState = rememberLazyListState()

    // Desktop drag state
    val dragTriggered = remember { mutableStateOf(false) }
    // Current desktop drag distance. It is written by DesktopDragHandler and read below to place
    // and fill the desktop indicator; 0 hides that indicator unless a refresh is running.
    val desktopDragOffset = remember { mutableStateOf(0f) }
    // Drag distance that maps to full indicator progress; the progress calculation below divides
    // by it.
    val maxDragDistance = 80f  // Maximum drag distance for refresh trigger

    // Refresh function
    val onRefresh: () -> Unit = {
        scope.launch {
            // Set before the reload so pullRefreshState and both indicators show the busy state.
            // It is reset right after refreshCreditOptions() returns inside the same coroutine.
            isRefreshing.value = true
            
            // Refresh credit options and data
            fanClubViewModel.refreshCreditOptions()
            
            isRefreshing.value = false
        }
    }

    // Pull to refresh state
    val pullRefreshState = rememberPullRefreshState(
        refreshing = isRefreshing.value,
        onRefresh = onRefresh
    )

    // 处理不同选项的数据
    @Suppress("DEPRECATION_ERROR") val creditHistoryState = fanClubViewModel.creditHistoryState
    
    // Empty state condition: no credit history
    @Suppress("DEPRECATION_ERROR") val isEmptyList = creditHistoryState.records.isEmpty() && creditHistoryState.records.isEmpty()
    val isDarkTheme = LocalIsDarkMode.current

    val responsivePadding = rememberResponsiveDimensions()
    // Used as the list's bottom content padding, so the last rows can scroll clear of the bottom
    // safe-area inset instead of sitting under it.
    val bottomPadding = environment.safeAreaInsets.bottom
    val scale = rememberResponsiveScale()

    AppBackground(modifier = Modifier.fillMaxSize()) {
        PlatformPullToRefreshContainer(
            state = pullRefreshState,
            containerBackgroundColor = MaterialTheme.colorScheme.background,
            modifier = Modifier.fillMaxSize()
        ) { paddingValues ->
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(paddingValues)
                    .pullRefresh(pullRefreshState)
                    .then(
                        if (Platform.isDesktop()) {
                            // The Unit key keeps one handler coroutine across recompositions. This
                            // still works because the handler gets the MutableState holders
                            // themselves and reads their current values, not copies.
                            Modifier.pointerInput(Unit) {
                                // Desktop drag to refresh handler
                                val dragHandler = DesktopDragHandler(
                                    dragTriggered = dragTriggered,
                                    desktopDragOffset = desktopDragOffset,
                                    maxDragDistance = maxDragDistance,
                                    scope = scope,
                                    isRefreshing = isRefreshing,
                                    fanClubViewModel = fanClubViewModel,
                                    listState = listState
                                )
                                // Invoking the handler runs its pointer-event processing inside
                                // this pointerInput scope.
                                dragHandler()
                            }
                        } else {
                            // On non-desktop platforms no extra modifier is added; pullRefresh
                            // above handles the gesture.
                            Modifier
                        }
                    ),
                contentAlignment = Alignment.TopStart
            ) {
                // List content
                LazyColumn(
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(horizontal = responsivePadding.horizontalPadding),
                    state = listState,
                    contentPadding = PaddingValues(
                        top = 20.dp * scale,
                        bottom = bottomPadding
                    )
                ) {


                    // The LazyListScope receiver is passed explicitly so the helper can add the
                    // history rows into this column.
                    creditHistoryLazyContent(creditHistoryState,
                        scale,
                        isDarkTheme,
                        currentLocale,
                        this)

                }

                // The dropdown is composed only while it is expanded and the history has records.
                // An empty list therefore never shows it, even if dropdownExpanded is true.
                @Suppress("UNUSED_EXPRESSION", "DEPRECATION_ERROR")
                (dropdownExpanded.value && !isEmptyList).let {
                    if (it) {
                        // On selection it stores the new range, marks notices as not viewed using
                        // the filter manager's notice time, closes the menu, then reloads the
                        // options.
                        MyCreditDropdownMenu(
                            isDarkTheme = isDarkTheme,
                            scale = scale,
                            currentLocale = currentLocale.value,
                            selectedRangeOption = selectedRangeOption.value,
                            onSelect = { selected ->
                                selectedRangeOption.value = selected
                                fanClubViewModel.markNotViewed(
                                    filterStateManager.getFlagNoticeTime()
                                )
                                dropdownExpanded.value = false

                                fanClubViewModel.refreshCreditOptions()
                            },
                            onDismiss = { dropdownExpanded.value = false },
                            horizontalPadding = responsivePadding.horizontalPadding
                        )
                    }
                }

                // Refresh indicator (desktop)
                if (Platform.isDesktop() && (desktopDragOffset.value > 0f || isRefreshing.value)) {
                    // Fraction of a full drag, clamped to 0..1. For example, an offset of 40 gives
                    // 0.5, and 120 gives 1.
                    val progress = (desktopDragOffset.value / maxDragDistance).coerceIn(0f, 1f)
                    // The indicator slides down at 30% of the drag distance, so an 80 drag moves
                    // it 24 dp, plus a top gap of 16 dp scaled.
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .align(Alignment.TopCenter)
                            .offset(y = (desktopDragOffset.value * 0.3f).dp)
                            .padding(top = 16.dp * scale),
                        contentAlignment = Alignment.Center
                    ) {
                        // While refreshing, the refreshing flag is passed along with the progress,
                        // so the indicator can stay visible after the drag offset returns to 0.
                        DesktopRefreshIndicator(
                            refreshing = isRefreshing.value,
                            progress = progress,
                            modifier = Modifier,
                            indicatorSize = 40.dp * scale,
                            indicatorColor = Color(0xFFFF6F00),
                            containerColor = Color.White
                        )
                    }
                }

                // Refresh indicator (mobile)
                // 非桌面端下拉刷新指示器
                if (!Platform.isDesktop()) {
                    // Driven by pullRefreshState. It is shown only on non-desktop platforms, so
                    // the two indicators never appear together.
                    PullRefreshIndicator(
                        refreshing = isRefreshing.value,
                        state = pullRefreshState,
                        modifier = Modifier.align(Alignment.TopCenter),
                        contentColor = Color(0xFFFF6F00)
                    )
                }
            }
        }
    }
}
