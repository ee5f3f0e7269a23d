package com.ixnebex.lanbeza.ui.CreditSystem

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Color.Companion.White
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ixnebex.lanbeza.Network.CreditHistory
import com.ixnebex.lanbeza.ui.theme.getFontForLocale
import lanbeza.composeapp.generated.resources.Res
import lanbeza.composeapp.generated.resources.points_icon
import org.jetbrains.compose.resources.painterResource

/**
 * Draws one credit history entry as a card. Every size except the corner radius and border width
 * is multiplied by scale.
 */
@Composable
fun CreditHistoryList(
    creditHistory: CreditHistory,
    isDarkTheme: Boolean,
    currentLocale: String,
    scale: Float,
    isLastItem: Boolean
) {
    // The icon depends on theme, task category and referral tier together.
    val credIcons = identifyingCreditHistoryIcon(
        isDarkTheme = isDarkTheme,
        taskCategory = creditHistory.pointHistoryCategory,
        tier = creditHistory.referralTier
    )
    val credRelatedPoints = identifyingPointAddition(creditHistory.relatedPoints)
    val credTitle = identifyingCreditHistoryTitle(
        taskCategory = creditHistory.pointHistoryCategory,
        currentLocale = currentLocale,
        dynamicTitle = creditHistory.title
    )
    val credDescription = identifyingCreditHistoryDescription(
        taskCategory = creditHistory.pointHistoryCategory,
        currentLocale = currentLocale,
        dynamicDescription = creditHistory.description
    )

    Column {
        // Clip comes before background so the fill gets the rounded corners. The border reuses the
        // same 8dp shape so its outline follows them.
        Row(
            modifier = Modifier.fillMaxWidth()
                .clip(RoundedCornerShape((8.dp)))
                .background(if (isDarkTheme) Color(0xFF3F342E) else White)
                .border(0.5.dp, if (isDarkTheme) Color(0xFF483D37) else Color(0xFFE6E2E2), RoundedCornerShape((8.dp)))
                .padding(16.dp * scale),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // An Unspecified tint keeps the category icon's own colours; only the points icon
            // below is recoloured orange to match the points text.
            Icon(
                painter = painterResource(credIcons),
                contentDescription = "Back",
                modifier = Modifier.size(40.dp * scale),
                tint = Color.Unspecified
            )
            Spacer(modifier = Modifier.width(8.dp * scale))
            // This column and the points column both take weight 1f, so they split the width left
            // after the icon and spacer equally. A long title wraps rather than pushing the points
            // off the row.
            Column(
                modifier = Modifier.weight(1f)
            ) {
                Text(
                    text = credTitle,
                    style = TextStyle(
                        color = if (isDarkTheme) White else Color(0xFF1A1A1A),
                        fontSize = 18.sp * scale,
                        fontWeight = FontWeight.Medium,
                        fontFamily = getFontForLocale(currentLocale),
                    )
                )
                Spacer(modifier = Modifier.height(5.dp * scale))
                Text(
                    text = credDescription,
                    style = TextStyle(
                        color = Color(0xFFA1A1A1),
                        fontSize = 14.sp * scale,
                        fontWeight = FontWeight.Medium,
                        fontFamily = getFontForLocale(currentLocale),
                    )
                )
            }
            Column(
                modifier = Modifier.weight(1f)
            ) {
                // Aligning to End keeps the points and the timestamp flush with the card's right
                // edge.
                Row(
                    modifier = Modifier.align(Alignment.End),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(
                        text = credRelatedPoints,
                        style = TextStyle(
                            color = Color(0xFFFF6F00),
                            fontSize = 18.sp * scale,
                            fontWeight = FontWeight.Medium,
                            fontFamily = getFontForLocale(currentLocale),
                        )
                    )
                    Spacer(modifier = Modifier.width(6.dp * scale))
                    Icon(
                        painter = painterResource(Res.drawable.points_icon),
                        contentDescription = "Back",
                        modifier = Modifier.size(20.dp * scale),
                        tint = Color(0xFFFF6F00)
                    )
                }
                Spacer(modifier = Modifier.height(5.dp * scale))
                Text(
                    text = formatTimestampForCreditSystem(creditHistory.createdAt),
                    modifier = Modifier.align(Alignment.End),
                    style = TextStyle(
                        color = Color(0xFFA1A1A1),
                        fontSize = 14.sp * scale,
                        fontWeight = FontWeight.Medium,
                        fontFamily = getFontForLocale(currentLocale),
                    )
                )
            }
        }
        // The gap goes only between entries, so the list does not end with 24dp of trailing space.
        if (!isLastItem) {
            Spacer(modifier = Modifier.height(24.dp * scale))
        }
    }
}
