package com.ixnebex.lanbeza.ui.CreditSystem

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import com.ixnebex.lanbeza.FilterStateManager
import com.ixnebex.lanbeza.Platform
import com.ixnebex.lanbeza.ViewModels.EarningsHistoryRecordsState
import com.ixnebex.lanbeza.ViewModels.FanClubViewModel
import com.ixnebex.lanbeza.ViewModels.InvitationHistoryRecordsState
import com.ixnebex.lanbeza.ViewModels.TierViewModel
import com.ixnebex.lanbeza.pullrefresh.PullRefreshIndicator
import com.ixnebex.lanbeza.pullrefresh.pullRefresh
import com.ixnebex.lanbeza.pullrefresh.PullRefreshState
import com.ixnebex.lanbeza.ui.ResponsiveDimensions
import kotlinx.coroutines.CoroutineScope
import kotlin.ranges.coerceIn

/**
 * The screen body. It combines the history list, the tier and range dropdown overlays, and a
 * refresh gesture and indicator chosen by platform.
 */
@Composable
private fun FanClubContent(
    pullRefreshState: PullRefreshState,
    isRefreshing: Boolean,
    coroutineScope: CoroutineScope,
    fanClubViewModel: FanClubViewModel,
    tierViewModel: TierViewModel,
    listState: LazyListState,
    dragTriggered: MutableState<Boolean>,
    desktopDragOffset: MutableState<Float>,
    maxDragDistance: Float,
    responsivePadding: ResponsiveDimensions,
    scale: Float,
    bottomPadding: Dp,
    isShowingInvitation: Boolean,
    invitationHistoryState: InvitationHistoryRecordsState,
    currentLocale: State<String>,
    isDarkTheme: Boolean,
    navController: NavController,
    earningsHistoryState: EarningsHistoryRecordsState,
    selectedRange: State<String>,
    selectedRangeOption: String,
    filterStateManager: FilterStateManager,
    selectedTier: MutableState<String>,
    tierDropdownExpanded: MutableState<Boolean>,
    selectedTierOption: MutableState<String>,
    rangeDropdownExpanded: MutableState<Boolean>,
    paddingValues: PaddingValues
) {
    // Touch platforms use pullRefresh for the gesture. Desktop also gets its own pointer handler.
    // Keying pointerInput on Unit keeps that handler running across recompositions instead of
    // restarting it.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .padding(paddingValues)
            .pullRefresh(
                state = pullRefreshState
            )
            .then(if(Platform.isDesktop()) Modifier.pointerInput(
                Unit
            ) {
                // The drag and offset states are passed as MutableState, so the handler can write
                // the offset that the desktop indicator below reads.
                dragHandler(
                    dragTriggered = dragTriggered,
                    desktopDragOffset = desktopDragOffset,
                    maxDragDistance = maxDragDistance,
                    isRefreshing = isRefreshing,
                    coroutineScope = coroutineScope,
                    fanClubViewModel = fanClubViewModel,
                    tierViewModel = tierViewModel,
                    listState = listState,
                )
            } else Modifier),
        contentAlignment = Alignment.TopStart
    ) {

        // Horizontal padding sits outside the list. The top inset scales with the UI, so a scale
        // of 1.5 gives 30dp. bottomPadding is added after the last item.
        LazyColumn(
            modifier = Modifier
                .fillMaxSize()
                .padding(
                    horizontal = responsivePadding.horizontalPadding,
                    vertical = 0.dp
                ),
            contentPadding = PaddingValues(
                top = 20.dp * scale,
                bottom = bottomPadding,
                start = 0.dp,
                end = 0.dp
            ),
            state = listState,
        ) {
            // 使用提取的通用内容组件
            fanClubListContent(
                isShowingInvitation =isShowingInvitation,
                invitationHistoryState=invitationHistoryState,
                earningsHistoryState=earningsHistoryState,
                scale=scale,
                isDarkTheme=isDarkTheme,
                navController=navController,
                currentLocale=currentLocale,
                selectedTier = selectedTier,
            )
        }

        // 分类下拉框
        if (isTierDropdownExpanded(tierDropdownExpanded)) {
            // The dropdowns come after the LazyColumn in the Box, so they are drawn on top of the
            // list.
            TierCategoryDropdownMenu(
                isDarkTheme=isDarkTheme,
                scale=scale,
                locale = currentLocaleText(currentLocale),
                option = tierOptionText(selectedTierOption),
                onSelect = remember(currentLocale,tierViewModel,selectedRange) {
                    { value ->
                        onTierSelected(
                            tierViewModel = tierViewModel,
                            selectedTierOption = selectedTierOption,
                            tierDropdownExpanded = tierDropdownExpanded,
                            currentLocale = currentLocale,
                            selectedTier = selectedTier,
                            selectedRange=selectedRange,
                            value = value
                        )
                    }
                },
                onDismiss = remember(tierDropdownExpanded) {
                    {
                        // Dismissing only collapses the menu. The selected tier is left unchanged.
                        setTierDropdownExpanded(
                            expandedState = tierDropdownExpanded,
                            value = false
                        )
                    }
                },
                horizontalPadding = responsivePadding.horizontalPadding
            )
        }

        // 范围下拉框
        if (isRangeDropdownExpanded(rangeDropdownExpanded)) {
            // isShowingInvitation is a plain Boolean captured by the lambda, so it has to be a
            // remember key. Otherwise the handler would keep the value from when it was created.
            MyCreditDropdownMenu(
                isDarkTheme=isDarkTheme,
                scale=scale,
                locale = currentLocaleText(currentLocale),
                option = selectedRangeOption,
                onSelect = remember(currentLocale,filterStateManager,isShowingInvitation,tierViewModel) {
                    { value ->
                        onRangeSelected(
                            filterStateManager = filterStateManager,
                            isShowingInvitation = isShowingInvitation,
                            tierViewModel = tierViewModel,
                            rangeDropdownExpanded = rangeDropdownExpanded,
                            currentLocale = currentLocale,
                            selectedTier = selectedTier,
                            value = value
                        )
                    }
                },
                onDismiss = remember(rangeDropdownExpanded) {
                    {
                        setRangeDropdownExpanded(expandedState = rangeDropdownExpanded,false)
                    }
                },
                horizontalPadding =responsivePadding.horizontalPadding
            )
        }

        // 只在桌面平台显示拖拽进度指示器
        if (Platform.isDesktop() && (desktopDragOffsetValue(desktopDragOffset) > 0 || isRefreshing)) {
            // Progress is the drag offset as a share of maxDragDistance, clamped to 0..1. With a
            // max of 120, an offset of 60 gives 0.5 and an offset of 200 gives 1.
            val indicatorProgress = (desktopDragOffsetValue(desktopDragOffset) / maxDragDistance).coerceIn(0f, 1f)
            // The indicator follows the drag at 0.3 of its distance, and the raw offset is used
            // directly as dp: an offset of 100 moves it down 30dp.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .align(Alignment.TopCenter)
                    .offset(y = (desktopDragOffsetValue(desktopDragOffset) * 0.3f).dp) // 轻微跟随拖拽，但不完全跟随
                    .padding(top = 16.dp * scale),
                contentAlignment = Alignment.Center
            ) {
                // The indicator shows while the user is still dragging (offset above 0) as well as
                // during the refresh itself.
                DesktopRefreshIndicator(
                    isRefreshing = isRefreshing,
                    progress = indicatorProgress,
                    modifier = Modifier,
                    indicatorSize = 40.dp * scale,
                    backgroundColor = Color(0xFFFF6F00),
                    contentColor = Color.White
                )
            }
        }

        // 添加下拉刷新指示器
        if (!Platform.isDesktop()) {
            // Only non-desktop platforms show the indicator driven by pullRefreshState. Desktop
            // shows DesktopRefreshIndicator instead, so only one of the two appears at a time.
            PullRefreshIndicator(
                refreshing = isRefreshing,
                state = pullRefreshState,
                modifier = Modifier.align(Alignment.TopCenter),
                contentColor = Color(0xFFFF6F00)
            )
        }

    }
}
