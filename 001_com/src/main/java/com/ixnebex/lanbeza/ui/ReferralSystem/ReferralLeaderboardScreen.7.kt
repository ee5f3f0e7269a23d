/*
 * Renders the current user's own leaderboard row as one horizontal strip, with the rank on the
 * left, an avatar and the localized label for "me" in the middle, and the referral count on the
 * right. Every size is multiplied by scale, and the fonts follow currentLocale. The rank, the
 * middle label and the count have fixed widths. Two weighted spacers split the leftover width
 * equally, which keeps the avatar group centred between the two numbers.
 */
package com.ixnebex.lanbeza.ui.ReferralSystem

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ixnebex.lanbeza.ui.theme.Strings
import com.ixnebex.lanbeza.ui.theme.getFontForLocale

// Banner with the current user's referral statistics: the rank, the user's avatar
// and name, and the referral count, laid out in rows.
@Composable
fun MyReferralStatsBanner(
    isDarkTheme: Boolean,
    currentLocale: String,
    scale: Float,
    rank: Int,
    userId: String,
    referralCount: Int,
    horizontalPadding: Dp
) {
    // Zero means no value, so rank 0 shows "--" and rank 3 shows "3". The same rule means a real
    // referral count of 0 also shows "--" rather than "0".
    val updatedRankValue = if (rank == 0) "--" else rank.toString()
    val updatedReferralCountValue = if (referralCount == 0) "--" else referralCount.toString()

    // Both colours depend only on the theme flag and are shared by all three texts.
    val backgroundColor = if (isDarkTheme) Color(0xFF4A3426) else Color(0xFFFEE9CD)
    val textColor = if (isDarkTheme) Color(0xFFFFAE00) else Color(0xFFFF6F00)

    // Modifier order matters here: the horizontal padding comes before background, so the tint is
    // inset from the edges, while the vertical padding comes after it and stays inside the tint.
    // At scale 1.5 that inner padding is 36dp.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = horizontalPadding)
            .background(backgroundColor)
            .padding(vertical = 24.dp * scale),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Rank column
        Text(
            text = updatedRankValue,
            modifier = Modifier.width(60.dp * scale),
            textAlign = TextAlign.Center,
            style = TextStyle(
                color = textColor,
                fontSize = 20.sp * scale,
                fontWeight = FontWeight.Medium,
                fontFamily = getFontForLocale(currentLocale)
            )
        )

        // Flexible spacer
        Spacer(modifier = Modifier.weight(1f))

        // User avatar and name
        Row(
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The avatar size scales from a 32dp base, so at scale 0.5 it is 16dp.
            HuoAvatar(
                userId = userId,
                size = 32.dp * scale,
            )

            Spacer(modifier = Modifier.width(8.dp * scale))

            // The label gets a fixed width of 50dp times scale, so a longer localized word has to
            // fit into that width.
            Text(
                text = Strings.me(currentLocale),
                modifier = Modifier.width(50.dp * scale),
                style = TextStyle(
                    color = textColor,
                    fontSize = 20.sp * scale,
                    fontWeight = FontWeight.Normal,
                    fontFamily = getFontForLocale(currentLocale)
                )
            )
        }

        // Flexible spacer
        Spacer(modifier = Modifier.weight(1f))

        // Referral count
        Text(
            text = updatedReferralCountValue,
            modifier = Modifier.width(100.dp * scale),
            textAlign = TextAlign.Center,
            style = TextStyle(
                color = textColor,
                fontSize = 20.sp * scale,
                fontWeight = FontWeight.Normal,
                fontFamily = getFontForLocale(currentLocale)
            )
        )
    }
}
