/*
 * Draws one row of the chat list: the chat title and its last update time, plus a delete control
 * on the right. The row is tappable as a whole. The bin has its own click handler, which receives
 * the tap when the bin itself is touched. While isDeleting is true, the row's click is disabled
 * and the bin is swapped for a spinner in a box of the same fixed size, so the layout does not
 * shift.
 */
package com.ixnebex.lanbeza.ui.AI

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.ui.draw.clip
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ixnebex.lanbeza.Network.AIChat
import com.ixnebex.lanbeza.ui.theme.LoadingAnimation
import com.ixnebex.lanbeza.ui.theme.Strings
import com.ixnebex.lanbeza.ui.theme.getFontForLocale
import java.time.Instant
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import lanbeza.composeapp.generated.resources.Res
import lanbeza.composeapp.generated.resources.delete
import org.jetbrains.compose.resources.painterResource

/**
 * Minutes precision with a 24-hour clock.
 */
private val chatTimeFormat = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")

/**
 * One chat in the chat list: its title and last update time; a tap opens it, the bin asks to
 * delete it. While a delete runs the bin turns into a spinner and the row does not react.
 */
@Composable
fun ChatListItem(
    chat: AIChat,
    isDarkTheme: Boolean,
    scale: Float,
    currentLocale: String,
    isDeleting: Boolean,
    onClick: () -> Unit,
    onDeleteClick: () -> Unit,
    horizontalPadding: Dp
) {
    // updatedAt is taken as epoch milliseconds and shown in the device's time zone, so the same
    // chat can show different times on devices in different zones.
    val updated = Instant.ofEpochMilli(chat.updatedAt).atZone(ZoneId.systemDefault()).format(chatTimeFormat)
    // The whole row's click is turned off while deleting, so the chat cannot be opened mid-delete.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(enabled = !isDeleting, onClick = onClick)
            .padding(horizontal = horizontalPadding, vertical = (14 * scale).dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy((12 * scale).dp)
    ) {
        // Weight 1 gives the text all width the bin box leaves. A long title is cut to one line
        // with an ellipsis.
        Column(modifier = Modifier.weight(1f)) {
            // A blank title, including one of only spaces, falls back to the localized new-chat
            // label.
            Text(
                text = chat.chatTitle.ifBlank { Strings.newChat(currentLocale) },
                color = if (isDarkTheme) Color.White else Color(0xFF1A1A1A),
                fontSize = (16 * scale).sp,
                fontWeight = FontWeight.Medium,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
                fontFamily = getFontForLocale(currentLocale)
            )
            Text(
                text = updated,
                color = if (isDarkTheme) Color(0xFFA5A5A5) else Color(0xFF989898),
                fontSize = (12 * scale).sp,
                fontFamily = getFontForLocale(currentLocale)
            )
        }
        // The fixed box keeps the row the same size whether it holds the bin or the smaller
        // spinner.
        Box(modifier = Modifier.size((28 * scale).dp), contentAlignment = Alignment.Center) {
            if (isDeleting) {
                LoadingAnimation(size = (18 * scale).dp, color = Color(0xFFFF6F00), strokeWidth = 2.dp)
            } else {
                // The bin exists only while no delete runs, so a second delete tap cannot land
                // during one.
                Icon(
                    painter = painterResource(Res.drawable.delete),
                    contentDescription = Strings.delete(currentLocale),
                    tint = if (isDarkTheme) Color(0xFFA5A5A5) else Color(0xFF757575),
                    modifier = Modifier
                        .size((22 * scale).dp)
                        .clip(CircleShape)
                        .clickable(onClick = onDeleteClick)
                )
            }
        }
    }
}
