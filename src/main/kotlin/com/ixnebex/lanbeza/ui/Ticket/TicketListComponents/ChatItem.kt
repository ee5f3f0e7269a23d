/*
 * Draws one support ticket as a tappable card in a ticket list using Compose. ChatItem reads the
 * current locale from the injected LocaleManager and maps the ticket's replyStatus to a label and
 * colour. It splits updatedAt into date and time text with getCurrentTimeParts and picks the card
 * background from the inactive flag and the theme. It passes these finished values to
 * ChatItemContent, which lays out HeaderRow (date, time, status badge) and TitleRow (short id and
 * title) next to a cancel icon that appears only for active tickets. A tap on the card opens the
 * ticket's chat panel; a tap on the icon only sets local state that shows
 * DeleteConfirmationDialog, and confirming the dialog hands the ticket back to the caller.
 */
package com.ixnebex.lanbeza.ui.Ticket.TicketListComponents

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.LocalIndication
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import com.ixnebex.lanbeza.Network.CreateTicketResponse
import com.ixnebex.lanbeza.ui.LocalScaleFactor
import com.ixnebex.lanbeza.ui.Ticket.DeleteConfirmationDialog
import com.ixnebex.lanbeza.ui.getCurrentTimeParts
import com.ixnebex.lanbeza.ui.theme.LightF0F0F0
import com.ixnebex.lanbeza.ui.theme.LocaleManager
import com.ixnebex.lanbeza.ui.theme.Strings
import com.ixnebex.lanbeza.ui.theme.getFontForLocale
import lanbeza.composeapp.generated.resources.Res
import lanbeza.composeapp.generated.resources.X
import org.jetbrains.compose.resources.painterResource
import org.koin.compose.koinInject

/**
 * The caller owns the actual deletion: this composable only opens the dialog and calls
 * onDeleteClick(ticket) once the user confirms. The modifier parameter goes on the outer Column,
 * not on the card. In the status mapping, AI_REPLIED and AI_UNREPLIED share the same label and
 * colour, and any unrecognised status, including an empty one, falls back to the unknown label.
 */
@Composable
fun ChatItem(
    ticket: CreateTicketResponse,
    navController: NavController,
    isDarkTheme: Boolean,
    modifier: Modifier = Modifier,
    onDeleteClick: (CreateTicketResponse) -> Unit // 传入工单对象用于删除
) {
    // 获取当前语言状态
    val localeManager: LocaleManager = koinInject()
    // collectAsState recomposes the item whenever the locale flow emits, so status labels and
    // fonts switch language without the list rebuilding it.
    val currentLocale by localeManager.currentLocale.collectAsState()
    
    // 获取页面缩放因子
    val scale = LocalScaleFactor.current
    // 点击交互源
    val interactionSource = remember { MutableInteractionSource() }
    // 状态
    var showDeleteDialog by remember { mutableStateOf(false) }
    // 防重复点击状态
    var isNavigating by remember { mutableStateOf(false) }
    //时间
    val latestMessageTime = ticket.updatedAt
    // 工单状态 [UNREPLIED, REPLIED, AI_REPLIED, AI_UNREPLIED, CANCELLED, CLOSED]
    val (statusText, statusColor) = when (ticket.replyStatus) {
        "CANCELLED" -> Strings.cancelled(currentLocale) to Color(0xFFA6A6A6)
        "AI_REPLIED" -> Strings.assistedByAI(currentLocale) to Color(0xFFA302ED)
        "UNREPLIED" -> Strings.unreplied(currentLocale) to Color(0xFFF00000)
        "AI_UNREPLIED" -> Strings.assistedByAI(currentLocale) to Color(0xFFA302ED)
        "REPLIED" -> Strings.replied(currentLocale) to Color(0xFF00983F)
        "CLOSED" -> Strings.closed(currentLocale) to Color(0xFFA6A6A6) 
        else -> Strings.unknown(currentLocale) to Color.DarkGray
    }
    //日期与时间
    val (dateText, timeText) = getCurrentTimeParts(latestMessageTime)
    // 判断是否为非活动工单（已取消或已关闭）
    val isTicketInactive = ticket.replyStatus == "CANCELLED" || ticket.replyStatus == "CLOSED"
    //卡片背景色
    val cardBackgroundColor: Color =  when{
        // 非活动工单使用灰色背景
        isTicketInactive && isDarkTheme -> Color(0xFF4A4A4A) // 深色模式下的灰色背景
        // The inactive branches must stay ahead of the plain theme branches so a cancelled or
        // closed ticket always gets the muted background. For example, CLOSED in dark theme
        // matches the first branch and gets 0xFF4A4A4A, never 0xFF3F342F.
        isTicketInactive && !isDarkTheme -> LightF0F0F0 // 浅色模式下的灰色背景
        // Active tickets get their background from the theme alone.
        isDarkTheme -> Color(0xFF3F342F)
        else -> Color(0xFFFFFFFF)
    }//多色状态卡片背景
    // clip comes first so the border, background and click ripple after it all follow the same
    // 14dp rounded shape. Inactive cards get a 0dp border, so only active cards show an outline.
    val cardModifier = Modifier
        .fillMaxWidth()
        .clip(RoundedCornerShape(14.dp)) //卡片背景颜色/边框圆角/边框宽度/边框颜色
        .border(if (isTicketInactive) 0.dp else 0.5.dp, if (isDarkTheme) Color(0xFF483D37) else Color(0xFFE6E2E2), RoundedCornerShape(14.dp))
        .background(cardBackgroundColor)
        .combinedClickable(
            interactionSource = interactionSource,
            indication = LocalIndication.current,
            onClick = {
                // 防止重复导航到聊天面板
                if (!isNavigating) {
                    // The remembered flag is set before navigating so a fast second tap cannot
                    // push the chat panel twice. Nothing in this file clears it, so later taps on
                    // this same item instance do nothing.
                    isNavigating = true
                    // The route carries the ticket id, so ticketId 1042 becomes "chatPanel/1042".
                    navController.navigate("chatPanel/${ticket.ticketId}") {
                        // inclusive = true removes the "chatBoxList" entry itself from the back
                        // stack before the chat panel is pushed.
                        popUpTo("chatBoxList") { inclusive = true }
                    }
                }
            }
        )
    
        // The outer Column holds the card and a scaled gap below it, so list spacing lives inside
        // each item.
        Column(
            modifier = modifier,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
        // Card 作为内部容器，背景透明，点击由 cardModifier 处理
        Card(
            modifier = cardModifier,
            colors = CardDefaults.cardColors(containerColor = Color.Transparent)
        ) {
            // The Card container is transparent so cardBackgroundColor from cardModifier shows
            // through. The icon's own clickable takes its taps, so pressing the cancel icon opens
            // the dialog instead of navigating.
            ChatItemContent(
                ticket = ticket,
                dateText = dateText,
                timeText = timeText,
                statusText = statusText,
                statusColor = statusColor,
                isDarkTheme = isDarkTheme,
                scale = scale,
                currentLocale = currentLocale,
                isTicketInactive = isTicketInactive,
                onDeleteClick = { showDeleteDialog = true }
            )
        }
            // The gap scales with the page factor, so scale 1.5 gives 15dp between cards.
            Spacer(modifier = Modifier.height(10.dp * scale))
    }
    // 删除确认对话框
    DeleteConfirmationDialog(
        showDeleteDialog, ticket,
        onDeleteConfirm = {
            onDeleteClick(ticket) // 实际删除操作
        },
        onDismiss = { showDeleteDialog = false },
        isDarkTheme,dateText, timeText
    )
}

// 封装 ChatItem 的内部内容
@Composable
private fun ChatItemContent(
    ticket: CreateTicketResponse,
    dateText: String,
    timeText: String,
    statusText: String,
    statusColor: Color,
    isDarkTheme: Boolean,
    scale: Float,
    currentLocale: String,
    isTicketInactive: Boolean,
    onDeleteClick: () -> Unit
) {
    // The inner padding scales too: 15dp at scale 1, 22.5dp at scale 1.5.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .padding(15.dp * scale),
        contentAlignment = Alignment.TopStart
    ) {
        // The left column has weight(1f), so it takes whatever width the spacer and icon leave. A
        // long title is then shortened instead of pushing the icon off the card.
        Row(
            modifier = Modifier.fillMaxSize(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            //左侧 (头部信息与标题)
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                //起始(聊天框头部)
                HeaderRow(
                    dateText = dateText, // 直接使用已计算的日期
                    timeText = timeText, // 直接使用已计算的时间
                    statusText = statusText,
                    statusColor = statusColor,
                    scale = scale,
                    currentLocale = currentLocale,
                    isTicketInactive = isTicketInactive,
                    isDarkTheme = isDarkTheme,
                )
                //间隔
                Spacer(modifier = Modifier.height(15.dp * scale))
                //底部(ID与标题)
                TitleRow(isDarkTheme = isDarkTheme, ticket = ticket, scale = scale,
                    currentLocale = currentLocale, isTicketInactive = isTicketInactive)
            }
            //间隔
            Spacer(modifier = Modifier.width(8.dp * scale))
            //取消工单按钮（非活动工单不显示）
            if (!isTicketInactive) {
                // The painter, colour and interaction source are created only inside this branch,
                // so cancelled and closed tickets have no tappable cancel control at all.
                val buttonIcon: Painter = painterResource(Res.drawable.X)
                val buttonIconColor: Color = Color(0xFFAEAEAE)
                val deleteIconInteractionSource = remember { MutableInteractionSource() }
                // The icon is 24dp times scale and centred vertically in the row; its click only
                // runs the onDeleteClick passed in, which opens the confirmation dialog.
                Icon(
                    painter = buttonIcon,
                    contentDescription = "Cancel Ticket",
                    modifier = Modifier
                        .size(24.dp * scale)
                        .align(Alignment.CenterVertically)
                        .combinedClickable(
                            interactionSource = deleteIconInteractionSource,
                            indication = LocalIndication.current,
                            onClick = onDeleteClick
                        ),
                    tint = buttonIconColor
                )
            }
        }
    }
}

//日期时间 + 状态标签部分
@Composable
private fun HeaderRow(
    dateText: String,
    timeText: String,
    statusText: String,
    statusColor: Color,
    scale: Float,
    currentLocale: String,
    isTicketInactive: Boolean,
    isDarkTheme: Boolean
) {
    // 日期时间文本颜色
    val headlineDateTimeColor = if (isDarkTheme) Color(0xFFAEAEAE) else Color(0xFF868686)
    // The order is date, gap, time, gap, status badge, all on one line and centred vertically.
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        //日期
        Text(
            text = dateText,
            style = TextStyle(
                color = headlineDateTimeColor,
                fontSize = (16 * scale).sp,
                fontWeight = FontWeight.Normal,
                fontFamily = getFontForLocale(currentLocale)
            )
        )
        // The same scaled 10dp gap separates the date from the time.
        Spacer(modifier = Modifier.width(10.dp * scale))
        //时间
        Text(
            text = timeText,
            style = TextStyle(
                color = headlineDateTimeColor,
                fontSize = (16 * scale).sp,
                fontWeight = FontWeight.Normal,
                fontFamily = getFontForLocale(currentLocale)
            )
        )
        // A matching gap separates the time from the status badge.
        Spacer(modifier = Modifier.width(10.dp * scale))
        //状态标签
        Box(
            modifier = Modifier
                .clip(shape = RoundedCornerShape(5.dp))
                .background(statusColor.copy(alpha = if (isTicketInactive) 0.05f else 0.1f))  // 非活动工单使用更低透明度
                .align(alignment = Alignment.CenterVertically)
                .padding(6.dp * scale),
            contentAlignment = Alignment.TopStart
        ) {
            // The badge uses statusColor for both fill and text, fading inactive tickets: fill
            // alpha 0.05 instead of 0.1 and text alpha 0.6 instead of 1. maxLines = 1 keeps the
            // badge to a single line.
            Text(
                text = statusText,
                maxLines = 1,
                style = TextStyle(
                    color = statusColor.copy(alpha = if (isTicketInactive) 0.6f else 1f),  // 非活动工单使用更低透明度
                    fontSize = (14 * scale).sp,
                    fontWeight = FontWeight.Bold,
                    fontFamily = getFontForLocale(currentLocale),
                    textAlign = TextAlign.Center,
                )
            )
        }
    }
}

//工单ID与标题部分
@Composable
private fun TitleRow(ticket: CreateTicketResponse, isDarkTheme: Boolean, scale: Float, currentLocale: String, isTicketInactive: Boolean) {
    // Text is near-white in dark theme and near-black in light theme, and the id and title share
    // it.
    val baseTextColor = if (isDarkTheme) Color(0xFFFFFFFF) else Color(0xFF1A1A1A)
    // Inactive tickets halve the alpha, so the id and title look dimmed next to active rows.
    val textColor = if (isTicketInactive) baseTextColor.copy(alpha = 0.5f) else baseTextColor

    // The id keeps its natural width and the title gets the rest of the row after its scaled 12dp
    // start padding, cut to one line with an ellipsis.
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // 工单ID显示（只显示后三位）
        val ticketIdText = "${ticket.ticketId}"
        // Only the last three characters of the id are shown, so ticketId 123456 displays as
        // "#456". An id shorter than three characters shows in full, for example 7 becomes "#7".
        Text(
            text = "#${ticketIdText.takeLast(3)}",
            style = TextStyle(
                color = textColor,
                fontSize = (20 * scale).sp,
                fontWeight = FontWeight.Medium,
                fontFamily = getFontForLocale(currentLocale),
            )
        )
        // 工单标题显示
        Text(
            text = ticket.ticketTitle,
            modifier = Modifier.padding(start = 12.dp * scale),
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            style = TextStyle(
                color = textColor,
                fontSize = (20 * scale).sp,
                fontWeight = FontWeight.Medium,
                fontFamily = getFontForLocale(currentLocale),
            )
        )
    }
}
