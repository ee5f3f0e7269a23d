package com.ixnebex.lanbeza.ui.AI

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ixnebex.lanbeza.ui.theme.Strings
import com.ixnebex.lanbeza.ui.theme.getFontForLocale
import lanbeza.composeapp.generated.resources.Res
import lanbeza.composeapp.generated.resources.huoAIManage
import org.jetbrains.compose.resources.painterResource

// Top bar with back button, title and manage icon.
@Composable
private fun TopBar(
    isDarkTheme: Boolean,
    scale: Float,
    currentLocale: String,
    onBackClick: () -> Unit,
    onManageClick: () -> Unit,
    horizontalPadding: Dp
) {
    // The status bar inset is applied before the padding, so the 20dp × scale vertical padding
    // sits below the status bar, not inside it.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .statusBarsPadding()
            .padding(horizontal = horizontalPadding, vertical = 20.dp * scale),
        contentAlignment = Alignment.TopStart
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically
        ) {
            IconButton(
                onClick = onBackClick,
                modifier = Modifier
                    .size(36.dp * scale)
                    .offset(x = (-6).dp * scale)
            ) {
                topBarIconContent(isDarkTheme, scale)
            }
            
            Spacer(Modifier.width(10.dp * scale))
            Text(
                text = Strings.huoAI(currentLocale),
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = TextStyle(
                    color = if (isDarkTheme) Color.White else Color(0xFF1A1A1A),
                    fontSize = 22.sp * scale,
                    fontWeight = FontWeight.SemiBold,
                    fontFamily = getFontForLocale(currentLocale)
                )
            )
            // The weighted spacer is measured after the unweighted children and takes whatever
            // width is left, pushing the manage icon to the end.
            Spacer(Modifier.weight(1f))
            // The tap area is only the 24dp × scale icon, smaller than the back button's 36dp.
            Icon(
                painter = painterResource(Res.drawable.huoAIManage),
                contentDescription = "Manage",
                modifier = Modifier.size(24.dp * scale).clickable { onManageClick() },
                tint = if (isDarkTheme) Color.White else Color(0xFF1A1A1A)
            )
            // This adds 10dp × scale on the right beyond horizontalPadding.
            Spacer(Modifier.width(10.dp * scale))
        }
    }
}

/**
 * sources defaults to empty, so callers may omit it.
 */
data class ChatMessage(
    val id: String,
    val content: String,
    val isFromUser: Boolean,
    val timestamp: Long,
    val sources: List<String> = emptyList()
)

data class Chat(
    val id: String,
    val title: String,
    val messages: List<ChatMessage>,
    val createdAt: Long,
    val updatedAt: Long
)

data class PortfolioData(
    val id: Int,
    val totalProfit: String,
    val totalProfitPercent: String,
    val assets: List<Asset>
)

data class Asset(
    val symbol: String,
    val name: String,
    val allocationPercent: Int,
    val color: androidx.compose.ui.graphics.Color
)

data class RepresentativeQuestion(val id: Int, val questionKey: String)
