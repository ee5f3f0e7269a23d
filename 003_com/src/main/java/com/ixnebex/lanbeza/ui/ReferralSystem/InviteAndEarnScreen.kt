package com.ixnebex.lanbeza.ui.ReferralSystem

import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.navigation.NavController
import com.ixnebex.lanbeza.Platform
import com.ixnebex.lanbeza.ViewModels.LeaderboardSystemViewModel
import com.ixnebex.lanbeza.getPaddingScales
import com.ixnebex.lanbeza.isLandscape
import com.ixnebex.lanbeza.isPortrait
import com.ixnebex.lanbeza.pullrefresh.rememberPullRefreshState
import com.ixnebex.lanbeza.ui.LocalScaleFactor
import com.ixnebex.lanbeza.ui.ResponsiveUIProvider
import com.ixnebex.lanbeza.ui.theme.LocaleManager
import org.koin.compose.koinInject

@Composable
fun InviteAndEarnScreen(
    navController: NavController,
    isDarkTheme: Boolean,
    leaderboardSystemViewModel: LeaderboardSystemViewModel
) {
    val localeManager: LocaleManager = koinInject()
    val currentLocale = localeManager.currentLocale.collectAsState()
    val scaleFactor = LocalScaleFactor.current
    val isLandscape = isLandscape()
    val isPortrait = isPortrait()
    // These states are kept here and passed down, so they survive recompositions of the content.
    val hasNavigatedBack = remember { mutableStateOf(false) }
    // Non-desktop platforms use 1f, leaving padding unscaled.
    val desktopScaleFactor = if (Platform.isDesktop()) getPaddingScales() else 1f
    val selectedTab = remember { mutableStateOf(0) }
    val dragTriggeredThisGesture = remember { mutableStateOf(false) }
    val dragOffset = remember { mutableStateOf(0f) }
    val maxDragDistance = 100f
    // Get the refreshing state from the leaderboardSystemViewModel
    val isRefreshingLeaderboard = leaderboardSystemViewModel.isRefreshing.collectAsState()
    // Use this for the pull-to-refresh state
    val isRefreshing = isRefreshingLeaderboard.value
    // Keyed on the view model so the same lambda is reused across recompositions and is rebuilt
    // only when a different view model is passed in.
    val onRefresh = remember(leaderboardSystemViewModel) {
        {
            leaderboardSystemViewModel.refreshAllData()
        }
    }
    // The spinner follows the view model's isRefreshing flow rather than local state, so it stays
    // visible until refreshAllData's work clears that flag.
    val pullRefreshState = rememberPullRefreshState(
        refreshing = isRefreshing,
        onRefresh = onRefresh
    )



    // Wrapping everything in ResponsiveUIProvider
    ResponsiveUIProvider(scaleFactor) {

        InviteAndEarnScreenContent(isLandscape,scaleFactor,desktopScaleFactor, isDarkTheme, currentLocale, navController, hasNavigatedBack, pullRefreshState, isRefreshingLeaderboard, leaderboardSystemViewModel, dragTriggeredThisGesture, dragOffset, maxDragDistance, selectedTab)
    }
}
