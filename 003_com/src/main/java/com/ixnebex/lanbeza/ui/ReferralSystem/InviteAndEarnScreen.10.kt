package com.ixnebex.lanbeza.ui.ReferralSystem

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.painter.Painter
import androidx.navigation.NavController
import com.ixnebex.lanbeza.ViewModels.LeaderboardSystemViewModel
import com.ixnebex.lanbeza.ui.ResponsiveDimensions
import com.ixnebex.lanbeza.ui.theme.Strings

/**
 * This is not a composable itself. It only registers list items, so it must run inside a
 * LazyColumn or LazyRow content builder.
 */
private fun addInviteAndEarnItems(
    scale: Float,
    isDarkTheme: Boolean,
    responsivePadding: ResponsiveDimensions,
    selectedTab: MutableState<Int>,
    currentLocale: State<String>,
    navController: NavController,
    leaderboardSystemViewModel: LeaderboardSystemViewModel,
    imageResource: Painter,
    imagePaddingValues: PaddingValues,
    lazyListScope: LazyListScope
) {
    // The header is added before the body, so it always appears first in the list.
    lazyListScope.item {
        inviteAndEarnHeaderContent(
            scale = scale,
            isDarkTheme = isDarkTheme,
            responsivePadding = responsivePadding,
            selectedTab = selectedTab,
            currentLocale = currentLocale
        )
    }

    // The body is a separate list item, composed lazily apart from the header.
    lazyListScope.item {
        inviteAndEarnBodyContent(
            navController = navController,
            isDarkTheme = isDarkTheme,
            scale = scale,
            responsivePadding = responsivePadding,
            leaderboardSystemViewModel = leaderboardSystemViewModel,
            selectedTab = selectedTab,
            imageResource = imageResource,
            imagePaddingValues = imagePaddingValues,
            currentLocale = currentLocale
        )
    }
}

@Composable
private fun inviteAndEarnTopBarSection(
    navController: NavController,
    scale: Float,
    hasNavigatedBack: MutableState<Boolean>,
    currentLocale: State<String>
) {
    // The click lambda is rebuilt only when navController changes, so the same lambda instance
    // reaches the top bar across recompositions. It keeps the hasNavigatedBack state object from
    // the composition that built it.
    val onClick = remember(navController) {
        {
            navigateBackAction(
                navController = navController,
                hasNavigatedBack = hasNavigatedBack
            )
        }
    }
    InviteAndEarnScreenTopBar(
        onClick = onClick,
        currentLocale = currentLocaleOf(currentLocale),
        scale = scale,
        title = Strings.inviteToEarnMembership(currentLocaleOf(currentLocale))
    )
}

@Composable
private fun inviteAndEarnBottomBarSection(navController: NavController) {
    InviteAndEarnBottomBar(navController = navController)
}
