package com.ixnebex.lanbeza.ui.ReferralSystem

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import com.ixnebex.lanbeza.Platform
import com.ixnebex.lanbeza.ViewModels.LeaderboardSystemViewModel
import com.ixnebex.lanbeza.pullrefresh.PullRefreshIndicator
import com.ixnebex.lanbeza.pullrefresh.pullRefresh
import com.ixnebex.lanbeza.pullrefresh.PullRefreshState
import com.ixnebex.lanbeza.ui.CreditSystem.DesktopRefreshIndicator
import com.ixnebex.lanbeza.ui.ResponsiveDimensions
import com.ixnebex.lanbeza.ui.theme.Dark24201B

@Composable
private fun InviteAndEarnContent(
    scale: Float, currentLocale: State<String>,
    leaderboardSystemViewModel: LeaderboardSystemViewModel,
    pullRefreshState: PullRefreshState,
    isRefreshingLeaderboard: State<Boolean>,
    dragTriggered: MutableState<Boolean>,
    desktopDragOffset: MutableState<Float>,
    maxDragDistance: Float,
    isDarkTheme: Boolean,
    navController: NavController,
    selectedTab: MutableState<Int>,
    imageResource: Painter,
    responsivePadding: ResponsiveDimensions,
    imagePaddingValues: PaddingValues,
    paddingValues: PaddingValues
) {
    // pullRefresh is applied on every platform; desktop adds the pointer handler on top of it.
    val modifier = Modifier
        .fillMaxSize()
        .pullRefresh(pullRefreshState)

    // Desktop has no touch pull-to-refresh, so dragging is handled manually
    val gestureModifier = if (Platform.isDesktop()) {
        modifier.pointerInput(
            Unit,
            remember(isRefreshingLeaderboard, leaderboardSystemViewModel) {
                dragHandler(
                    dragTriggered,
                    desktopDragOffset,
                    maxDragDistance,
                    leaderboardSystemViewModel,
                    isRefreshingLeaderboard
                )
            }
        )
    } else {
        modifier
    }

    Box(modifier = gestureModifier, contentAlignment = Alignment.TopStart) {
        // 主内容
        LazyColumn(
            modifier = Modifier
                .fillMaxSize()
                .background(
                    if (isDarkTheme) {
                        Dark24201B
                    } else {
                        Color(0xFFF3F2F2)
                    }
                )
                .padding(paddingValues)
        ) {
            // Receives this LazyListScope so its items are emitted into this column.
            inviteAndEarnLazyContent(
                scale,
                isDarkTheme,
                responsivePadding,
                selectedTab,
                currentLocale,
                navController,
                leaderboardSystemViewModel,
                imageResource,
                imagePaddingValues,
                this
            )
        }

        // 桌面平台：显示自定义下拉刷新指示器
        if (Platform.isDesktop() && (desktopDragOffset.value > 0f || isRefreshingLeaderboard.value)) {
            // Drag distance as a fraction of maxDragDistance, clamped to 0..1. With
            // maxDragDistance 200, an offset of 100 gives 0.5 and an offset of 300 still gives 1.
            val refreshProgress = (desktopDragOffset.value / maxDragDistance).coerceIn(0f, 1f)
            // 显示自定义刷新指示器
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .align(Alignment.TopCenter)
                    .offset(y = (desktopDragOffset.value * 0.3f).dp) // 轻微跟随拖动
                    .padding(top = 16.dp * scale),
                contentAlignment = Alignment.Center
            ) {
                DesktopRefreshIndicator(
                    isRefreshing = isRefreshingLeaderboard.value,
                    progress = refreshProgress,
                    modifier = Modifier,
                    size = (40.dp * scale),
                    backgroundColor = Color(0xFFFF6F00),
                    contentColor = Color.White
                )
            }
        }
        // Touch platforms use the indicator driven by pullRefreshState instead of the manual drag
        // offset.
        if (!Platform.isDesktop()) {
            PullRefreshIndicator(
                refreshing = isRefreshingLeaderboard.value,
                state = pullRefreshState,
                modifier = Modifier.align(Alignment.TopCenter),
                contentColor = Color(0xFFFF6F00)
            )
        }
    }
}
