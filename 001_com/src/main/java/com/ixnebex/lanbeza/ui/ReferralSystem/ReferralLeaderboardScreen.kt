package com.ixnebex.lanbeza.ui.ReferralSystem

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.ixnebex.lanbeza.ViewModels.LeaderboardSystemViewModel

// Leaderboard followed by its rules, stacked in a full-width column.
@Composable
fun ReferralLeaderboardScreen(
    isDarkTheme : Boolean,
    currentLocale : String,
    scale : Float ,
    horizontalPadding : Dp,
    leaderboardSystemViewModel : LeaderboardSystemViewModel
) {

    Column(
        modifier = Modifier
            .fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    )
    {
        // Only the leaderboard reads the view model; the rules take layout and locale inputs
        // alone.
        ReferralLeaderboard(
            isDarkTheme = isDarkTheme,
            currentLocale = currentLocale,
            scale = scale ,
            leaderboardSystemViewModel = leaderboardSystemViewModel,
            horizontalPadding = horizontalPadding
        )

        // The gap scales with the same factor as the content, so 16.dp at scale 1.5 becomes 24.dp
        // and proportions hold across sizes.
        Spacer(modifier = Modifier.height(16.dp * scale))
        ReferralLeaderboardRules(
            isDarkTheme = isDarkTheme,
            currentLocale = currentLocale,
            scale = scale,
            horizontalPadding = horizontalPadding,
        )
        // This trailing gap keeps the rules off whatever follows this screen's column.
        Spacer(modifier = Modifier.height(16.dp * scale))


    }
}
