package com.ixnebex.lanbeza.ui.Ticket

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.ixnebex.lanbeza.Network.CreateTicketResponse
import com.ixnebex.lanbeza.ui.getCurrentTime
import com.ixnebex.lanbeza.ui.theme.getFontForLocale

// Draws a single ticket row: the creation time above a numbered title, sized by a
// scale factor and themed for light or dark mode.
@Composable
private fun TicketItem(
    scaleFactor: Float,
    ticket: CreateTicketResponse,
    currentLocale: String,
    isDarkTheme: Boolean
) {
    // All sizes scale together, e.g. a scaleFactor of 1.5 gives 18dp padding and 21sp/24sp text.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(12.dp * scaleFactor),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        // weight(1f) lets the column take all width the row has left, so long titles wrap instead
        // of pushing past the edge.
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(
                    text = getCurrentTime(ticket.createdAt, currentLocale),
                    style = TextStyle(
                        color = if (isDarkTheme) Color(0xFF999999) else Color(0xFF9BA8BA),
                        fontSize = 14.sp * scaleFactor,
                        fontWeight = FontWeight.Normal,
                        fontFamily = getFontForLocale(currentLocale)
                    )
                )
            }

            Spacer(modifier = Modifier.height(4.dp * scaleFactor))

            // Only the last three digits of the id are shown, so 123456 becomes "#456 Title" and
            // ids from different tickets can share a label. Ids of fewer than three digits show in
            // full. The title is cut off after two lines.
            Text(
                text = "#${ticket.ticketId.toString().takeLast(3)} ${ticket.ticketTitle}",
                maxLines = 2,
                style = TextStyle(
                    color = if (isDarkTheme) Color.White else Color.Black,
                    fontSize = 16.sp * scaleFactor,
                    fontWeight = FontWeight.Medium,
                    fontFamily = getFontForLocale(currentLocale)
                )
            )
        }
    }
}
