package com.ixnebex.lanbeza.ui.ReferralSystem

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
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
import com.ixnebex.lanbeza.ui.theme.Strings
import com.ixnebex.lanbeza.ui.theme.getFontForLocale

// One row of the referral leaderboard: rank, avatar, name and referral count, scaled and themed.
@Composable
fun ReferralLeaderboardRow(
    rank: Int,
    leader: LeaderboardStatistics,
    isMe: Boolean,
    isDarkTheme: Boolean,
    currentLocale: String,
    scale: Float,
    isAwardedUser: Brush,
    horizontalPadding: Dp
) {
    // Shared by rank, count and other users' names; the current user's name ignores it.
    val textColor = if (isDarkTheme) Color.White else Color(0xFF1A1A1A)

    // Every size is multiplied by scale, so scale 0.5 gives a 30 dp rank column, 10 sp text and 12
    // dp vertical padding.
    Row(
        modifier =  Modifier
            .fillMaxWidth()
            .background(if(isDarkTheme) Color(0xFF24201B) else Color(0xFFF3F2F2))
            .padding(horizontal = horizontalPadding, vertical = 24.dp*scale),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        // 名次
        Text(
            text = rank.toString(),
            modifier = Modifier.width(60.dp*scale),
            style = TextStyle(
                color = textColor,
                fontSize = 20.sp*scale,
                fontWeight = FontWeight.Medium,
                fontFamily = getFontForLocale(currentLocale)),
            textAlign = TextAlign.Center
        )
        // Both spacers take weight 1, so the width left after the fixed 60, 50+avatar and 100 dp
        // columns is split evenly, centring the name group between rank and count.
        Spacer(modifier = Modifier.weight(1.00f, fill = true)
        )
        // 头像
        Row(verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start){
            HuoAvatar(leader.userId, 32.dp*scale)
            Spacer(modifier = Modifier.width(8.dp*scale))
            // The current user's name is painted with the supplied brush instead of a flat colour,
            // and shows the localised "me" label, not the username.
            val nameStyle = if (isMe) {
                TextStyle(
                    brush = isAwardedUser,
                    fontSize = 20.sp*scale,
                    fontWeight = FontWeight.Normal,
                    fontFamily = getFontForLocale(currentLocale)
                )
            } else {
                TextStyle(
                    color = textColor,
                    fontSize = 20.sp*scale,
                    fontWeight = FontWeight.Normal,
                    fontFamily = getFontForLocale(currentLocale)
                )
            }
            Text(
                text = if (isMe) Strings.me(currentLocale) else leader.username,
                modifier = Modifier.width(50.dp*scale),
                style = nameStyle
            )
        }
        Spacer(modifier = Modifier.weight(1.00f, fill = true)
        )
        Text(
            text = leader.referralCount.toString(),
            modifier = Modifier.width(100.dp*scale),
            style = TextStyle(
                color = textColor,
                fontSize = 20.sp*scale,
                fontWeight = FontWeight.Normal,
                fontFamily = getFontForLocale(currentLocale)),
            textAlign = TextAlign.Center
        )
    }
}
