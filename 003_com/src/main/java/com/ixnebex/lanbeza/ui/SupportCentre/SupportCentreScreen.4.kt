package com.ixnebex.lanbeza.ui.SupportCentre

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import com.ixnebex.lanbeza.Network.CreateTicketResponse
import com.ixnebex.lanbeza.ui.Announcement.rememberShimmerBrush
import com.ixnebex.lanbeza.ui.theme.Strings
import com.ixnebex.lanbeza.ui.theme.getFontForLocale
import lanbeza.composeapp.generated.resources.Res
import lanbeza.composeapp.generated.resources.helpCentre6
import org.jetbrains.compose.resources.painterResource

// Content of the help-centre card: the title, the ticket preview (shimmer while tickets load)
// and the bottom button that leads to the login screen or to the ticket list.
@Composable
private fun ColumnScope.SupportCentreCardContent(
    isDarkTheme: Boolean,
    scale: Float,
    isLoggedIn: Boolean,
    navController: NavController,
    allTickets: List<CreateTicketResponse>,
    currentLocale: String,
    firstTicket: CreateTicketResponse?,
    isLoadingTickets: Boolean,
    statusInfo: TicketStatusInfo
) {
    // The background and the border use the same 14dp corner shape, so the outline follows the
    // filled area exactly.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(
                if (isDarkTheme)
                    SupportCentreBrushes.supportCentreNormalDark()
                else
                    SupportCentreBrushes.supportCentreNormal(),
                RoundedCornerShape(14.dp)
            )
            .border(
                width = 0.5f.dp,
                brush = if (isDarkTheme) {
                    SupportCentreBrushes.supportCentreNormalDarkBorder()
                } else {
                    SupportCentreBrushes.supportCentreNormalBorder()
                },
                shape = RoundedCornerShape(14.dp)
            )
    ) {
        // Every size here is multiplied by scale. For example, at scale 1.2 the padding is 14 ×
        // 1.2 = 16.8dp and the title text is 18 × 1.2 = 21.6sp.
        Column(modifier = Modifier.padding(14.dp * scale)) {
            // 标题 Title
            Text(
                text = Strings.helpCentre2(currentLocale),
                modifier = Modifier.padding(top = 10.dp * scale, end = 60.dp * scale),
                style = TextStyle(
                    color = SupportCentreColors.textPrimary(isDarkTheme),
                    fontSize = (18 * scale).sp,
                    fontWeight = FontWeight.SemiBold,
                    fontFamily = getFontForLocale(currentLocale)
                ),
                textAlign = TextAlign.Start

            )

            // This spacer and the one below the preview split the leftover height equally. That
            // places the preview midway between the title and the button, and keeps the button at
            // the bottom.
            Spacer(Modifier.weight(1f))

            // The brush is obtained once, before the branches, and reused by every placeholder,
            // including the button-shaped one below. Calling it outside the when keeps this
            // composable call in the same place on every recomposition.
            val shimmerBrush = rememberShimmerBrush(isDarkTheme)

            Column(
                modifier = Modifier.fillMaxWidth(),
                verticalArrangement = Arrangement.spacedBy(8.dp * scale)
            ) {
                when {
                    // The skeleton appears only while loading with nothing fetched yet. Once any
                    // ticket is present, a reload keeps showing the real first ticket instead of
                    // flashing placeholders.
                    isLoadingTickets && allTickets.isEmpty() -> {
                        // The skeleton uses the same border and background as the real ticket
                        // card, so swapping in the ticket keeps the outline the same.
                        val skeletonBorderColor = if (isDarkTheme) SupportCentreBrushes.supportCentreTicketDarkBorder() else SupportCentreBrushes.supportCentreTicketBorder()
                        val cardBorderShape = RoundedCornerShape(12.dp)
                        Box(
                            modifier = Modifier
                                .fillMaxWidth()
                                .clip(cardBorderShape)
                                .border(1.dp, skeletonBorderColor, cardBorderShape)
                                .background(SupportCentreColors.ticketCardBackground(isDarkTheme))
                                .padding(horizontal = 12.dp * scale, vertical = 16.dp * scale)
                        ) {
                            Column {
                                Row(
                                    modifier = Modifier.fillMaxWidth(),
                                    verticalAlignment = Alignment.CenterVertically
                                ) {
                                    // tag pill placeholder
                                    Box(
                                        modifier = Modifier
                                            .width((80 * scale).dp)
                                            .height((10 * scale).dp)
                                            .clip(RoundedCornerShape(4.dp))
                                            .background(shimmerBrush)
                                    )
                                    // The weighted spacer pushes the status badge placeholder to
                                    // the right edge of the row.
                                    Spacer(modifier = Modifier.weight(1f))
                                    // status badge placeholder
                                    Box(
                                        modifier = Modifier
                                            .width((52 * scale).dp)
                                            .height((18 * scale).dp)
                                            .clip(RoundedCornerShape(8.dp))
                                            .background(shimmerBrush)
                                    )
                                }
                                Spacer(modifier = Modifier.height(12.dp * scale))
                                // ticket title line
                                Box(
                                    modifier = Modifier
                                        .fillMaxWidth(0.65f)
                                        .height((14 * scale).dp)
                                        .clip(RoundedCornerShape(4.dp))
                                        .background(shimmerBrush)
                                )
                            }
                        }
                    }
                    // This branch is reached only when the skeleton condition is false, so it also
                    // covers a reload that already has tickets.
                    firstTicket != null -> {
                        // =========================
                        // 工单卡片区域 Ticket card section
                        // =========================
                        val borderColor =
                            if (isDarkTheme) SupportCentreBrushes.supportCentreTicketDarkBorder()
                            else SupportCentreBrushes.supportCentreTicketBorder()
                        val shape = RoundedCornerShape(12.dp)

                        // ✅ 缓存 onClick 回调，跟着 navController & ticket 变化才更新
                        val onTicketClick = remember(navController, firstTicket) {
                            { navController.navigate("chatPanel/${firstTicket.ticketId}") }
                        }

                        // The clip comes before clickable so the press ripple stays inside the
                        // rounded card shape.
                        Surface(
                            modifier = Modifier
                                .fillMaxWidth()
                                .clip(shape)
                                .border(1.dp, borderColor, shape)
                                .clickable { onTicketClick() },
                            shape = shape,
                            color = SupportCentreColors.ticketCardBackground(isDarkTheme)
                        ) {
                            // statusInfo is passed in from outside the card rather than derived
                            // here from firstTicket.
                            TicketCardContent(scale, firstTicket, isDarkTheme, statusInfo, currentLocale)
                        }
                    }
                    else -> {
                        // =========================
                        // 无工单提示区域 No ticket prompt area
                        // =========================
                        val borderColor =
                            if (isDarkTheme) SupportCentreBrushes.supportCentreTicketDarkBorder()
                            else SupportCentreBrushes.supportCentreTicketBorder()
                        val shape = RoundedCornerShape(12.dp)

                        Surface(
                            modifier = Modifier
                                .fillMaxWidth()
                                .clip(shape)
                                .border(1.dp * scale, borderColor, shape),
                            shape = shape,
                            color = SupportCentreColors.ticketCardBackground(isDarkTheme)
                        ) {
                            // This branch also covers the case where loading has finished and the
                            // list came back empty.
                            NoTicketContent(scale, isDarkTheme, currentLocale)
                        }
                    }
                }
            }

            Spacer(Modifier.weight(1f)) // 撑开地底

            // ✅ 按钮永远贴在底部 Always pinned to bottom
            if (isLoadingTickets && allTickets.isEmpty()) {
                // button-shaped shimmer placeholder
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height((46 * scale).dp)
                        .clip(RoundedCornerShape(12.dp))
                        .background(shimmerBrush)
                )
            } else {
                // With tickets, one brush is used in both themes. Only the no-ticket state picks a
                // brush by theme.
                val buttonBg = when {
                    allTickets.isNotEmpty() -> SupportCentreBrushes.supportCentreButton()
                    isDarkTheme -> SupportCentreBrushes.supportCentreButtonDark()
                    else        -> SupportCentreBrushes.supportCentreButtonLight()
                }

                // ✅ 缓存 onClick，跟着 isLoggedIn / allTickets / navController 变化才更新
                val onButtonClick = remember(isLoggedIn, navController, allTickets) {
                    {
                        // The login check comes first, so a logged-out user is sent to the login
                        // screen even if tickets are present.
                        when {
                            !isLoggedIn                   -> navController.navigate("auth")
                            // The route carries showDialog=false as a query argument for the
                            // ticket list destination.
                            allTickets.isNotEmpty()       -> navController.navigate("chatBoxList?showDialog=false")
                        }
                    }
                }

                // This uses the same allTickets test as the background above, so the icon and text
                // colour always match the brush chosen there.
                val contentColor = if (allTickets.isNotEmpty()) {
                    SupportCentreColors.buttonIconColor(isDarkTheme)
                } else {
                    SupportCentreColors.buttonTextColor(isDarkTheme)
                }

                // The background is drawn before the clip, and the clip comes before clickable so
                // the ripple keeps the rounded corners. Padding is applied after clickable, so the
                // padded area is inside the touch target.
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .wrapContentHeight()
                        .background(buttonBg, RoundedCornerShape(12.dp))
                        .clip(RoundedCornerShape(12.dp))
                        .clickable { onButtonClick() }
                        .padding(vertical = 10.dp * scale),
                    contentAlignment = Alignment.Center
                ) {
                    Row(
                        horizontalArrangement = Arrangement.spacedBy(10.dp * scale),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // contentDescription is null because the text next to the icon already
                        // labels the button.
                        Icon(
                            painter = painterResource(Res.drawable.helpCentre6),
                            contentDescription = null,
                            modifier = Modifier.height(18.dp * scale),
                            tint = contentColor
                        )
                        Text(
                            text = Strings.helpCentre5(currentLocale),
                            color = contentColor,
                            fontSize = (18 * scale).sp,
                            fontWeight = FontWeight.Bold,
                            fontFamily = getFontForLocale(currentLocale)
                        )
                    }
                }
            }


        }
    }

}
