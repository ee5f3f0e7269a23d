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
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ixnebex.lanbeza.Network.TierInvitationHistory
import com.ixnebex.lanbeza.ui.ReferralSystem.HuoAvatar
import com.ixnebex.lanbeza.ui.theme.getFontForLocale
import lanbeza.composeapp.generated.resources.Res
import lanbeza.composeapp.generated.resources.invitation_history_icon_dark
import lanbeza.composeapp.generated.resources.invitation_history_icon_light
import org.jetbrains.compose.resources.painterResource

// One row of the tier invitation history: avatar, the referee's masked name and the
// formatted timestamp, followed by a gap unless it is the last item.
@Composable
fun TierInvitationHistoryList(
    isDarkTheme: Boolean,
    currentLocale: String,
    scale: Float,
    historyContent: TierInvitationHistory,
    isLastItem: Boolean
) {
    val painter = if (isDarkTheme) {
        painterResource(Res.drawable.invitation_history_icon_dark)
    } else {
        painterResource(Res.drawable.invitation_history_icon_light)
    }

    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Clip comes before background so the fill is rounded too. The border reuses the same
        // 12.dp shape, and padding comes last so the content sits inside the border.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(12.dp))
                .background(if (isDarkTheme) Color(0xFF3F342E) else Color.White)
                .border(0.5.dp, 
                    if (isDarkTheme) Color(0xFF483D37) else Color(0xFFE6E2E2), 
                    RoundedCornerShape(12.dp))
                .padding(horizontal = 16.dp * scale, vertical = 16.dp * scale),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            // The avatar stays at a fixed 36.dp. Padding, gaps and font sizes all grow with scale;
            // at scale 1.5 they become 24.dp and 24.sp.
            HuoAvatar(
                historyContent.refereeUserId,
                36.dp
            )
            Spacer(modifier = Modifier.width(16.dp * scale))
            Text(
                text = historyContent.maskedRefereeUsername,
                style = TextStyle(
                    color = if (isDarkTheme) Color.White else Color(0xFF1A1A1A),
                    fontSize = (16 * scale).sp,
                    fontWeight = FontWeight.Normal,
                    fontFamily = getFontForLocale(currentLocale)
                )
            )
            // The weighted spacer takes all leftover width, so the timestamp is pushed to the
            // right edge and the name stays on the left.
            Spacer(modifier = Modifier.weight(1f))
            // The timestamp uses the same style as the name, so both texts share one baseline
            // look.
            Text(
                text = formatTimestampForCreditSystem(historyContent.createdAt),
                style = TextStyle(
                    color = if (isDarkTheme) Color.White else Color(0xFF1A1A1A),
                    fontSize = (16 * scale).sp,
                    fontWeight = FontWeight.Normal,
                    fontFamily = getFontForLocale(currentLocale)
                )
            )
        }

        // The gap goes only between rows. Leaving it off the last item avoids extra space under
        // the list.
        if (!isLastItem) {
            Spacer(modifier = Modifier.height(24.dp * scale))
        }
    }
}
