package com.ixnebex.lanbeza.ui.ReferralSystem

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.unit.Dp
import com.ixnebex.lanbeza.Network.LeaderboardStatistics
import com.ixnebex.lanbeza.Network.MyRankStatistics
import com.ixnebex.lanbeza.ViewModels.LeaderboardSystemViewModel

// Helpers that re-invoke the screen's composables with the same arguments and read delegated state.
@Composable
private fun referralLeaderboardPodiumContent(
        topThreeLeaders: List<LeaderboardStatistics>,
        isDarkTheme: Boolean,
        currentLocale: String,
        scale: Float,
        horizontalPadding: Dp,
) {
        // Positional arguments must keep the callee's parameter order; isDarkTheme and the other
        // values pass through unchanged.
        ReferralLeaderboardPodium(
                topThreeLeaders,
                isDarkTheme,
                currentLocale,
                scale,
                horizontalPadding
        )
}

private fun referralLeaderboardListMyRank(
        myRankStatisticsDelegate: State<MyRankStatistics>
): MyRankStatistics {
        // The delegate reads State.value once, so the returned MyRankStatistics is a snapshot and
        // won't track later updates.
        val myRankStatistics by myRankStatisticsDelegate
        return myRankStatistics
}

@Composable
private fun referralLeaderboardListContent(
        remainingLeaders: List<LeaderboardStatistics>,
        isDarkTheme: Boolean,
        currentLocale: String,
        scale: Float,
        horizontalPadding: Dp,
        leaderboardSystemViewModel: LeaderboardSystemViewModel,
) {
        // The same view model instance is forwarded rather than a new one.
        ReferralLeaderboardList(
                remainingLeaders,
                isDarkTheme,
                currentLocale,
                scale,
                horizontalPadding,
                leaderboardSystemViewModel
        )
}

@Composable
private fun referralLeaderboardRowContent(
        rank: Int,
        leader: LeaderboardStatistics,
        isMe: Boolean,
        isDarkTheme: Boolean,
        currentLocale: String,
        scale: Float,
        isAwardedUser: Brush,
        horizontalPadding: Dp,
) {
        ReferralLeaderboardRow(
                rank,
                leader,
                isMe,
                isDarkTheme,
                currentLocale,
                scale,
                isAwardedUser,
                horizontalPadding
        )
}

@Composable
private fun myReferralStatsBannerContent(
        isDarkTheme: Boolean,
        currentLocale: String,
        scale: Float,
        rank: Int,
        userId: String,
        referralCount: Int,
        horizontalPadding: Dp,
) {
        // Arguments are positional; rank and referralCount are both Int, so swapping them still
        // compiles but shows the wrong numbers.
        MyReferralStatsBanner(
                isDarkTheme,
                currentLocale,
                scale,
                rank,
                userId,
                referralCount,
                horizontalPadding
        )
}
