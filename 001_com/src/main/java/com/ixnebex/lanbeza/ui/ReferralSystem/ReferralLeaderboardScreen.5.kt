package com.ixnebex.lanbeza.ui.ReferralSystem

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ixnebex.lanbeza.Network.LeaderboardStatistics
import com.ixnebex.lanbeza.Network.MyRankStatistics
import com.ixnebex.lanbeza.ViewModels.LeaderboardSystemViewModel
import com.ixnebex.lanbeza.ui.theme.Strings
import com.ixnebex.lanbeza.ui.theme.getFontForLocale

// Lays out the leaderboard list: a header row with the ranking and invited-user count, the current
// user's banner when they are unranked or ranked below the top ten, and a divided list of the
// remaining leaders.
@Composable
fun ReferralLeaderboardList(
    remainingLeaders: List<LeaderboardStatistics>,
    isDarkTheme: Boolean,
    currentLocale: String,
    scale: Float,
    horizontalPadding: Dp,
    leaderboardSystemViewModel: LeaderboardSystemViewModel

) {

    // Collecting as state recomposes this list whenever the view model publishes new rank
    // statistics.
    val myRankStatistics = leaderboardSystemViewModel.myRankStatistics.collectAsState()

    // This two-stop gradient runs from 0.0 to 1.0 and is shared by all rows below.
    val isAwardedUser = Brush.linearGradient(
        // --- Colors ---
        colorStops = arrayOf(
            0.0f to Color(0xFFFFA515),
            1.0f to Color(0xFFFF6F00)
        )
    )
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {

        // --- 1. Table Header ---
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = horizontalPadding),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The width scales with the same factor as the font, so the label keeps its room as
            // text grows.
            Text(
                text = Strings.ranking(currentLocale),
                modifier = Modifier.width(60.dp * scale),
                textAlign = TextAlign.Center,
                style = TextStyle(
                    color = if (isDarkTheme) Color(0xFFC2C2C2) else Color(0xFF6A6A6A),
                    fontSize = 18.sp * scale,
                    fontWeight = FontWeight.Normal,
                    fontFamily = getFontForLocale(currentLocale)
                )
            )
            // The weighted spacer takes all free width, pushing the count header to the far end of
            // the row.
            Spacer(modifier = Modifier.weight(1f))

            Text(
                text = Strings.invitedUserCount(currentLocale),
                modifier = Modifier.width(100.dp * scale),
                textAlign = TextAlign.Center,
                style = TextStyle(
                    color = if (isDarkTheme) Color(0xFFC2C2C2) else Color(0xFF6A6A6A),
                    fontSize = 18.sp * scale,
                    fontWeight = FontWeight.Normal,
                    fontFamily = getFontForLocale(currentLocale)
                )
            )
        }
        // The banner appears only when the user's stats are non-null and the rank is 0 or above
        // 10. Ranks 1 to 10 get no banner, and a null value shows nothing.
        myRankStatistics.value?.let { myStats ->
            if (myStats.rank > 10 || myStats.rank == 0) {
                MyReferralStatsBanner(
                    isDarkTheme = isDarkTheme,
                    currentLocale = currentLocale,
                    scale = scale,
                    userRank = myStats.rank,
                    username = myStats.userId,
                    referralCount = myStats.referralCount,
                    horizontalPadding = horizontalPadding
                )
            }
        }

        // Ranks start at 4 because index 0 is rank 4, so the first three leaders are never in this
        // list; index 6 gives rank 10.
        remainingLeaders.forEachIndexed { index, leaderboardStatistics ->
            val rank = index + 4

            // The row is marked as the user's only by the literal username "Me", so any leader
            // whose username is exactly "Me" gets that marking.
            val isMe = leaderboardStatistics.username == "Me"

            // The same gradient is passed to every row, so it is built once per composition rather
            // than once per row.
            ReferralLeaderboardRow(
                rank = rank,
                leader = leaderboardStatistics,
                isMe = isMe,
                isDarkTheme = isDarkTheme,
                currentLocale = currentLocale,
                scale = scale,
                isAwardedUser = isAwardedUser,
                horizontalPadding = horizontalPadding
            )


            // Dividers go only between rows, never after the last one. An empty list draws no rows
            // and no dividers.
            if (index < remainingLeaders.lastIndex) {
                HorizontalDivider(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = horizontalPadding),
                    thickness = 1.dp, color = if (isDarkTheme) Color(0xFF322C25) else Color(0xFFE6E6E6)
                )
            }
        }
    }
}

/**
 * Shows the user's own rank and invited count in a tinted strip. Because toString is called on
 * nullable values, a null rank or count is shown as the text "null".
 */
@Composable
fun MyReferralStatsBanner(
    isDarkTheme: Boolean,
    currentLocale: String,
    scale: Float,
    userRank: Int?,
    username: String?,
    referralCount: Int?,
    horizontalPadding: Dp = 17.dp
) {
    // 1. Define the gradient colors with 15% opacity
    val brandOrange = Color(0xFFFF6E00)
    val mutedOrange = Color(0xFFFFD44F)

    // Both stops use 15% alpha, so the strip stays a faint tint over whatever is behind it.
    val bannerBrush = Brush.horizontalGradient(
        colors = listOf(
            brandOrange.copy(alpha = 0.15f),
            mutedOrange.copy(alpha = 0.15f)
        )
    )

    // The background comes before the padding, so the gradient also fills the padded area.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(bannerBrush)
            .padding(
                horizontal = horizontalPadding,
                vertical = 8.dp
            ),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // --- "My Rank" Label ---
        Text(
            text = "${Strings.my(currentLocale)}${Strings.rank(currentLocale)}",
            style = TextStyle(
                color = if (isDarkTheme) {
                    Color(0xFFEEF4F2)
                } else {
                    Color(0xFF4F612A)
                },
                fontSize = 18.sp * scale,
                fontWeight = FontWeight.Normal,
                fontFamily = getFontForLocale(currentLocale)
            )
        )

        // --- Spacer to replace the space in the grid ---
        Spacer(Modifier.width(16.dp * scale))

        // --- Rank Value ---
        // Display the user's rank number
        Text(
            text = userRank.toString(),
            style = TextStyle(
                color = if (isDarkTheme) {
                    Color(0xFFEEF4F2)
                } else {
                    Color(0xFF4F612A)
                },
                fontSize = 18.sp * scale,
                fontWeight = FontWeight.Normal,
                fontFamily = getFontForLocale(currentLocale)
            ),
            modifier = Modifier.width(47.dp) // Keep width identical for alignment
        )

        // --- Spacer (pushes the next column to the far right) ---
        Spacer(Modifier.weight(1f))

        // --- "My Invited User Count" Label ---
        Text(
            text = "${Strings.my(currentLocale)}${Strings.invitedUserCount(currentLocale)}",
            textAlign = TextAlign.Center,
            style = TextStyle(
                color = if (isDarkTheme) {
                    Color(0xFFEEF4F2)
                } else {
                    Color(0xFF4F612A)
                },
                fontSize = 18.sp * scale,
                fontWeight = FontWeight.Normal,
                fontFamily = getFontForLocale(currentLocale)
            )
        )

        // --- Spacer to replace the space in the grid ---
        Spacer(Modifier.width(20.dp * scale))

        // --- Count Value ---
        // Display the user's invited user count
        Text(
            text = referralCount.toString(),
            // Added a small horizontal padding to help center the number under "Count"
            modifier = Modifier.width(100.dp).padding(horizontal = 10.dp),
            textAlign = TextAlign.Center,
            style = TextStyle(
                color = if (isDarkTheme) {
                    Color(0xFFEEF4F2)
                } else {
                    Color(0xFF4F612A)
                },
                fontSize = 18.sp * scale,
                fontWeight = FontWeight.Normal,
                fontFamily = getFontForLocale(currentLocale)
            )
        )
    }
}
