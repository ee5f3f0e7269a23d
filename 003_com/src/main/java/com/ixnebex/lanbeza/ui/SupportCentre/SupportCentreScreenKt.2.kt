package com.ixnebex.lanbeza.ui.SupportCentre

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ixnebex.lanbeza.Network.CreateTicketResponse
import com.ixnebex.lanbeza.ui.getCurrentTime
import com.ixnebex.lanbeza.ui.theme.getFontForLocale

// Draws the summary row of the first ticket:
// its update time, a status badge, and the ticket number with title.
@Composable
private fun FirstTicketSummary(
    scale: Float,
    firstTicket: CreateTicketResponse,
    isDarkTheme: Boolean,
    statusInfo: TicketStatusInfo,
    currentLocale: State<String>
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 12.dp * scale, vertical = 16.dp * scale),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The weight gives this column the remaining row width, which is what lets the title
        // ellipsize instead of overflowing.
        Column(modifier = Modifier.weight(1f), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
            Row(modifier = Modifier, horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically) {
                // Reading currentLocale.value here makes the time and font recompose when the
                // locale changes.
                val time = getCurrentTime(firstTicket.updatedAt, currentLocale.value)
                val fontFamily = getFontForLocale(currentLocale.value)
                Text(
                    text = time,
                    style = TextStyle(
                        color = SupportCentreColors.textSecondary(isDarkTheme),
                        fontSize = 10.sp * scale,
                        fontWeight = FontWeight.Normal,
                        fontFamily = fontFamily
                    )
                )
                // The weighted spacer takes the leftover width, pushing the status badge to the
                // right edge opposite the time.
                Spacer(modifier = Modifier.weight(1f))
                // Clipping comes before the background so the fill gets the rounded corners, and
                // padding comes after it so the colored area surrounds the text. The corner radius
                // is not multiplied by scale.
                Box(
                    modifier = Modifier
                        .clip(RoundedCornerShape(8.dp))
                        .background(statusInfo.backgroundColor)
                        .align(Alignment.CenterVertically)
                        .padding(horizontal = 4.dp * scale, vertical = 2.dp * scale),
                    contentAlignment = Alignment.TopStart
                ) {
                    val fontForLocale = getFontForLocale(currentLocale.value)
                    Text(
                        text = statusInfo.text,
                        maxLines = 1,
                        style = TextStyle(
                            color = statusInfo.textColor,
                            fontSize = 10.sp * scale,
                            fontWeight = FontWeight.Medium,
                            fontFamily = fontForLocale,
                            textAlign = TextAlign.Center
                        )
                    )
                }
            }
            Spacer(modifier = Modifier.height(12.dp * scale))
            // Only the last three characters of the id are shown, so 1234567 with title "Login"
            // reads "#567 Login"; an id of three or fewer digits is kept whole. One line with an
            // ellipsis keeps the row height fixed however long the title is.
            Text(
                text = "#" + firstTicket.ticketId.toString().takeLast(3) + " " + firstTicket.ticketTitle,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
                style = TextStyle(
                    color = SupportCentreColors.textPrimary(isDarkTheme),
                    fontSize = 16.sp * scale,
                    fontWeight = FontWeight.Normal,
                    fontFamily = getFontForLocale(currentLocale.value)
                )
            )
        }
    }
}
