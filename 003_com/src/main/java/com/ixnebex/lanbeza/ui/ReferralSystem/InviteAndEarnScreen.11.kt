package com.ixnebex.lanbeza.ui.ReferralSystem

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import com.ixnebex.lanbeza.Platform
import com.ixnebex.lanbeza.ViewModels.LeaderboardSystemViewModel
import com.ixnebex.lanbeza.pullrefresh.PullRefreshState
import com.ixnebex.lanbeza.ui.ResponsiveDimensions
import com.ixnebex.lanbeza.ui.theme.Dark24201B
import lanbeza.composeapp.generated.resources.Res
import lanbeza.composeapp.generated.resources.invite_and_earn_cn
import lanbeza.composeapp.generated.resources.invite_and_earn_cn_tab
import lanbeza.composeapp.generated.resources.invite_and_earn_en
import lanbeza.composeapp.generated.resources.invite_and_earn_en_tab
import org.jetbrains.compose.resources.painterResource

// Builds the invite-and-earn scaffold; the header art and its padding depend on
// platform, screen size, orientation and locale.
@Composable
private fun InviteAndEarnBoxContent(
    landScape: Boolean,
    scale: Float,
    desktopScale: Float,
    isDarkTheme: Boolean,
    currentLocale: State<String>,
    navController: NavController,
    hasNavigatedBack: MutableState<Boolean>,
    pullRefreshState: PullRefreshState,
    isRefreshingLeaderboard: State<Boolean>,
    leaderboardSystemViewModel: LeaderboardSystemViewModel,
    dragTriggered: MutableState<Boolean>,
    desktopDragOffset: MutableState<Float>,
    maxDragDistance: Float,
    responsivePadding: ResponsiveDimensions,
    selectedTab: MutableState<Int>,
    boxWithConstraints: BoxWithConstraintsScope
) {
    // Uses the shorter side, so rotating a device does not change isTablet. For example, 800×500dp
    // gives 500dp, which is below 600dp, so it is not a tablet. The value is recomputed whenever
    // either dimension changes.
    val isTablet = remember(boxWithConstraints.maxWidth, boxWithConstraints.maxHeight) {
        minOf(boxWithConstraints.maxWidth, boxWithConstraints.maxHeight) >= 600.dp
    }
    val isWideScreen = boxWithConstraints.maxWidth > 900.dp

    // Order matters: desktop is checked before isTablet, so a desktop window of any size never
    // gets tablet padding, and each landscape case must come before its portrait case. With scale
    // 1.2 and desktopScale 1.5, desktop landscape gives top 30 × 1.2 × 1.5 = 54dp and end 63dp.
    val imagePaddingValues = when {
        Platform.isDesktop() && landScape -> PaddingValues(
            top = 30.dp * scale * desktopScale,
            end = 35.dp * scale * desktopScale
        )
        Platform.isDesktop() -> PaddingValues(
            top = 40.dp * scale * desktopScale,
            end = 45.dp * scale * desktopScale
        )
        // Only desktop scales by desktopScale; tablet and phone padding use scale alone.
        isTablet && landScape -> PaddingValues(
            top = 35.dp * scale,
            end = 48.dp * scale
        )
        isTablet -> PaddingValues(
            top = 50.dp * scale,
            end = 52.dp * scale
        )
        landScape -> PaddingValues(
            top = 20.dp * scale,
            end = 24.dp * scale
        )
        else -> PaddingValues(
            top = 20.dp * scale,
            end = 12.dp * scale
        )
    }

    // Only the exact string "en" selects the English art; any other value, such as "en-US", falls
    // back to the cn images. Landscape always uses the _tab variants.
    val imageResource = if (landScape) {
        if (currentLocale.value == "en") {
            painterResource(Res.drawable.invite_and_earn_en_tab)
        } else {
            painterResource(Res.drawable.invite_and_earn_cn_tab)
        }
    } else {
        if (currentLocale.value == "en") {
            painterResource(Res.drawable.invite_and_earn_en)
        } else {
            painterResource(Res.drawable.invite_and_earn_cn)
        }
    }

    Scaffold(
        modifier = Modifier
            .fillMaxSize()
            .background(if (isDarkTheme) Dark24201B else Color(0xFFF3F2F2)),
        topBar = {
            InviteAndEarnTopBar(navController, scale, hasNavigatedBack, currentLocale)
        },
        bottomBar = {
            InviteAndEarnBottomBar(navController)
        },
        content = { paddingValues ->
            InviteAndEarnBody(
                pullRefreshState = pullRefreshState,
                isRefreshingLeaderboard = isRefreshingLeaderboard,
                leaderboardSystemViewModel = leaderboardSystemViewModel,
                dragTriggered = dragTriggered,
                desktopDragOffset = desktopDragOffset,
                maxDragDistance = maxDragDistance,
                isDarkTheme = isDarkTheme,
                currentLocale = currentLocale,
                scale = scale,
                responsivePadding = responsivePadding,
                imageResource = imageResource,
                imagePaddingValues = imagePaddingValues,
                navController = navController,
                selectedTab = selectedTab,
                paddingValues = paddingValues
            )
        }
    )
}
