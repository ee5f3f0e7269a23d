package com.ixnebex.lanbeza.ui.ReferralSystem

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import com.ixnebex.lanbeza.ViewModels.LeaderboardStatisticsState
import com.ixnebex.lanbeza.ViewModels.LeaderboardSystemViewModel

// Reads the statistics state, splits the entries sorted by referral count into the top three
// (shown on the podium) and the next seven (shown in the list).
@Composable
fun ReferralLeaderboard(
    isDarkTheme: Boolean,
    currentLocale: String,
    scale: Float,
    leaderboardSystemViewModel: LeaderboardSystemViewModel,
    horizontalPadding: Dp
) {
    // A delegated property cannot be smart-cast, so the branches below cast state explicitly after
    // each is-check.
    val state by leaderboardSystemViewModel.leaderboardStatisticsState.collectAsState()
    // sortedByDescending is stable, so entries with equal referral counts keep their list order;
    // take(3) yields fewer than three when the list is shorter.
    val topThree =
        if (state is LeaderboardStatisticsState.Success) {
            (state as LeaderboardStatisticsState.Success).list
                .sortedByDescending { it.referralCount }
                .take(3)
        } else {
            emptyList()
        }

    // Sorted the same way as topThree, so this holds ranks 4 to 10: with 12 entries it gets 7,
    // with 5 entries it gets 2, with 3 or fewer it is empty.
    val remainingList =
        if (state is LeaderboardStatisticsState.Success) {
            (state as LeaderboardStatisticsState.Success).list
                .sortedByDescending { it.referralCount }
                .drop(3)
                .take(7)
        } else {
            emptyList()
        }
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Idle, Loading and Error all show an empty podium, and the list is only shown on Success.
        when (state) {
            is LeaderboardStatisticsState.Idle, is LeaderboardStatisticsState.Loading -> {
                ReferralLeaderboardPodium(
                    emptyList(),
                    isDarkTheme = isDarkTheme,
                    currentLocale = currentLocale,
                    scale = scale,
                    horizontalPadding = horizontalPadding
                )
            }
            is LeaderboardStatisticsState.Success -> {
                ReferralLeaderboardPodium(
                    topThree,
                    isDarkTheme = isDarkTheme,
                    currentLocale = currentLocale,
                    scale = scale,
                    horizontalPadding = horizontalPadding
                )
                ReferralLeaderboardList(
                    remainingList,
                    isDarkTheme = isDarkTheme,
                    currentLocale = currentLocale,
                    scale = scale,
                    horizontalPadding = horizontalPadding,
                    leaderboardSystemViewModel=leaderboardSystemViewModel
                )
            }
            is LeaderboardStatisticsState.Error -> {
                ReferralLeaderboardPodium(
                    emptyList(),
                    isDarkTheme = isDarkTheme,
                    currentLocale = currentLocale,
                    scale = scale,
                    horizontalPadding = horizontalPadding
                )
            }
        }
    }
}
