/*
 * Two composables draw the chat-message content for moving a conversation to a human agent.
 * ChatPanelAIHumanAgentBubble shows a sender label and a card holding an icon, a title and a
 * button area chosen by the functionStatus string. "NONE" shows two clickable buttons that only
 * call the onRequestAgent or onCancel callbacks. "CALLED" and "CANCELLED" show one grey,
 * non-clickable label, and any other value shows nothing under the title.
 * ChatPanelAIHumanAgentWaiting shows an avatar overlapping a greeting card, then an info card with
 * two icon-and-text rows. Neither keeps state of its own: every size is multiplied by scale,
 * colours switch on isDarkTheme, and text and fonts come from Strings and getFontForLocale keyed
 * by currentLocale.
 */
package com.ixnebex.lanbeza.ui.Ticket

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ixnebex.lanbeza.ui.theme.Strings
import com.ixnebex.lanbeza.ui.theme.getFontForLocale
import lanbeza.composeapp.generated.resources.Res
import lanbeza.composeapp.generated.resources.humanAgent1
import lanbeza.composeapp.generated.resources.humanAgent2
import lanbeza.composeapp.generated.resources.humanAgentLili
import lanbeza.composeapp.generated.resources.toolsCS
import org.jetbrains.compose.resources.painterResource

/**
 * 请求人工客服的聊天消息内容，按 functionStatus 显示对应按钮状态
 */
@Composable
fun ChatPanelAIHumanAgentBubble(
    isDarkTheme: Boolean,
    scale: Float,
    currentLocale: String,
    functionStatus: String,
    onRequestAgent: () -> Unit,
    onCancel: () -> Unit,
) {
    // Shared colour for the sender label and the card title: white on the dark theme, near-black
    // otherwise.
    val navyColor = if (isDarkTheme) Color.White else Color(0xFF1A1A1A)
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The start padding of 52 * scale equals the Spacer width in the row below, so the label
        // lines up with the card's left edge. At scale 1.0 both are 52dp; at scale 1.25 both are
        // 65dp.
        Text(
            text = Strings.huoZhongCS(currentLocale),
            modifier = Modifier.padding(start = (52 * scale).dp, top = (4 * scale).dp, bottom = (8 * scale).dp),
            style = TextStyle(
                color = navyColor,
                fontSize = (14 * scale).sp,
                fontWeight = FontWeight.Normal,
                fontFamily = getFontForLocale(currentLocale)
            )
        )
        // wrapContentWidth lets the row shrink to its content, and the end padding keeps a 50 *
        // scale gap on the right. Inside the card, shadow is applied before clip so the shadow is
        // not cut off, and the clip, border and background all use the same 14dp rounded shape.
        Row(
            modifier = Modifier.wrapContentWidth().padding(end = (50 * scale).dp),
            verticalAlignment = Alignment.Bottom,
            horizontalArrangement = Arrangement.Start
        ) {
            // 左侧头像占位
            Spacer(Modifier.width((52 * scale).dp))
            // 白色气泡
            Box(
                modifier = Modifier
                    .shadow(
                        elevation = 2.dp,
                        shape = RoundedCornerShape(14.dp),
                        ambientColor = Color.Black.copy(alpha = 0.4f),
                        spotColor = Color.Black.copy(alpha = 0.5f)
                    )
                    .clip(RoundedCornerShape(14.dp))
                    .border(
                        width = 0.5f.dp,
                        color = if (isDarkTheme) Color(0xFF483D37) else Color(0xFFE6E6E6),
                        shape = RoundedCornerShape(14.dp)
                    )
                    .background(if (isDarkTheme) Color(0xFF3F342F) else Color.White, RoundedCornerShape(14.dp))
                    .padding((16*scale).dp),
                contentAlignment = Alignment.TopStart
            ) {
                // The buttons below use fillMaxWidth, so in the three known states the card widens
                // to the full width the row allows. In the fallback state the card is only as wide
                // as the icon or the title.
                Column(
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // The orange tint matches the background of the "NONE" confirm button.
                    Icon(
                        painter = painterResource(Res.drawable.toolsCS),
                        contentDescription = "Human Agent",
                        modifier = Modifier.size((40 * scale).dp),
                        tint = Color(0xFFFF8C00)
                    )
                    // The same 12 * scale gap sits above and below the title, so the title is
                    // spaced evenly between the icon and the buttons.
                    Spacer(Modifier.height((12 * scale).dp))
                    Text(
                        text = Strings.requestHumanAgentTitle(currentLocale),
                        color = navyColor,
                        fontSize = (16 * scale).sp,
                        fontWeight = FontWeight.Medium,
                        fontFamily = getFontForLocale(currentLocale)
                    )
                    Spacer(Modifier.height((12 * scale).dp))

                    // The match is exact and case-sensitive. A value such as "none", an empty
                    // string or any unlisted status falls to the else branch, which leaves only
                    // the icon, the title and the trailing spacer. The "NONE" buttons do not
                    // change the status themselves; the caller must pass a new value for the card
                    // to redraw in another state.
                    when (functionStatus) {
                        "NONE" -> {
                            // Yes 按钮
                            Box(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .clip(RoundedCornerShape(8.dp))
                                    .background(Color(0xFFFF8C00))
                                    .clickable { onRequestAgent() }
                                    .padding(vertical = (12 * scale).dp),
                                contentAlignment = Alignment.Center
                            ) {
                                // White text on the orange fill; clickable is placed before
                                // padding, so the whole padded area responds to taps.
                                Text(
                                    text = Strings.yesCS(currentLocale),
                                    color = Color.White,
                                    fontSize = (16 * scale).sp,
                                    fontWeight = FontWeight.Medium,
                                    fontFamily = getFontForLocale(currentLocale)
                                )
                            }
                            // An 8 * scale gap separates the confirm and cancel buttons.
                            Spacer(Modifier.height((8 * scale).dp))
                            // Cancel 按钮
                            Box(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .clip(RoundedCornerShape(8.dp))
                                    .background(if (isDarkTheme) Color(0xFF5C4B42) else Color(0xFFEBEBEB))
                                    .clickable { onCancel() }
                                    .padding(vertical = (12 * scale).dp),
                                contentAlignment = Alignment.Center
                            ) {
                                // Muted text on a light or brown-grey fill makes cancel look
                                // secondary to the orange confirm button.
                                Text(
                                    text = Strings.cancel(currentLocale),
                                    color = if (isDarkTheme) Color(0xFFBEB5B2) else Color(0xFF939393),
                                    fontSize = (16 * scale).sp,
                                    fontWeight = FontWeight.Medium,
                                    fontFamily = getFontForLocale(currentLocale)
                                )
                            }
                        }

                        "CALLED" -> {
                            // 按钮：已切换
                            Box(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .clip(RoundedCornerShape(8.dp))
                                    .background(Color(0xFFA5A5A5))
                                    .padding(vertical = (12 * scale).dp),
                                contentAlignment = Alignment.Center
                            ) {
                                // This box has no clickable modifier, so after the switch taps do
                                // nothing. The text is dark on the dark theme and white otherwise,
                                // against the same grey fill.
                                Text(
                                    text = Strings.switched(currentLocale),
                                    color = if (isDarkTheme) Color(0xFF24201B) else Color.White,
                                    fontSize = (16 * scale).sp,
                                    fontWeight = FontWeight.Medium,
                                    fontFamily = getFontForLocale(currentLocale)
                                )
                            }
                        }

                        "CANCELLED" -> {
                            // 按钮：已取消
                            Box(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .clip(RoundedCornerShape(8.dp))
                                    .background(Color(0xFFA5A5A5))
                                    .padding(vertical = (12 * scale).dp),
                                contentAlignment = Alignment.Center
                            ) {
                                // Built the same way as the "CALLED" label, with different text;
                                // it is also non-clickable.
                                Text(
                                    text = Strings.cancelled(currentLocale),
                                    color = if (isDarkTheme) Color(0xFF24201B) else Color.White,
                                    fontSize = (16 * scale).sp,
                                    fontWeight = FontWeight.Medium,
                                    fontFamily = getFontForLocale(currentLocale)
                                )
                            }
                        }

                        else -> {}
                    }
                }
            }
        }
    }
}

/**
 * 等待人工客服接待的消息内容
 */
@Composable
fun ChatPanelAIHumanAgentWaiting(
    isDarkTheme: Boolean,
    scale: Float,
    currentLocale: String,
) {
    // avatarSize sets both the avatar icon size and the two half-height offsets of the greeting
    // card. For example, scale 1.5 gives a 90dp avatar and 45dp offsets.
    val avatarSize: Dp = (60 * scale).dp
    // The same theme colour rule as in the bubble, used here for the agent's name.
    val navyColor = if (isDarkTheme) Color.White else Color(0xFF1A1A1A)

    // fillMaxWidth with centred alignment puts both cards and the avatar in the middle of the
    // panel.
    Column(
        modifier = Modifier.fillMaxWidth(),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // 头像 + 招呼语卡片
        Box(
            contentAlignment = Alignment.TopCenter
        ) {
            // The outer top padding of avatarSize / 2 moves the card down, and the inner top
            // padding of another avatarSize / 2 pushes its text down. The avatar, drawn later at
            // TopCenter of the enclosing Box, therefore overlaps the card's top edge by half its
            // height. With a 60dp avatar, the card starts at 30dp, the avatar covers 0 to 60dp,
            // and the text starts at 60dp. The gradient border runs from Offset.Zero to
            // Offset.Infinite, so it spans the card's bounds diagonally.
            Box(
                modifier = Modifier
                    .padding(top = avatarSize / 2) // 气泡向下偏移半个头像高度
                    .shadow(
                        elevation = 2.dp,
                        shape = RoundedCornerShape(14.dp),
                        ambientColor = Color.Black.copy(alpha = 0.4f),
                        spotColor = Color.Black.copy(alpha = 0.5f)
                    )
                    .clip(RoundedCornerShape(14.dp))
                    .border(
                        width = 1.dp,
                        brush = Brush.linearGradient(
                            listOf(Color(0xFFFF8C00), Color(0xFFFF6F00)),
                            start = Offset.Zero,
                            end = Offset.Infinite
                        ),
                        shape = RoundedCornerShape(14.dp)
                    )
                    .background(if (isDarkTheme) Color(0xFF3F342F) else Color.White, RoundedCornerShape(14.dp))
                    // 保持气泡自身的上下内边距
                    .padding(top = avatarSize / 2, bottom = (16 * scale).dp)
                    // 水平内边距
                    .padding(horizontal = (20 * scale).dp),
                contentAlignment = Alignment.TopStart
            ) {
                // Places 4 * scale dp between the name and the joined line; Dp times Float gives
                // the same value as (4 * scale).dp.
                Column(
                    verticalArrangement = Arrangement.spacedBy(4.dp * scale),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // The name is the largest, boldest text in this message, at 18 * scale sp.
                    Text(
                        text = Strings.humanAgentLili(currentLocale),
                        style = TextStyle(
                            color = navyColor,
                            fontSize = (18 * scale).sp,
                            fontWeight = FontWeight.Bold,
                            fontFamily = getFontForLocale(currentLocale)
                        )
                    )
                    // A grey secondary line under the name, in the same grey as the info card
                    // text.
                    Text(
                        text = Strings.humanAgentJoined(currentLocale),
                        style = TextStyle(
                            color = Color(0xFF989898),
                            fontSize = (14 * scale).sp,
                            fontWeight = FontWeight.Normal,
                            fontFamily = getFontForLocale(currentLocale)
                        )
                    )
                }
            }
            // Declared after the card, so it is drawn on top of it. Color.Unspecified keeps the
            // drawable's own colours, and the null description leaves it out of accessibility.
            Icon(
                painter = painterResource(Res.drawable.humanAgentLili),
                contentDescription = null,
                modifier = Modifier.size(avatarSize),
                tint = Color.Unspecified
            )
        }

        // A 12 * scale gap separates the greeting card from the info card.
        Spacer(Modifier.height(12.dp * scale))

        // 信息卡片
        Box(
            modifier = Modifier
                .padding(horizontal = 10.dp * scale)
                .fillMaxWidth()
                .clip(RoundedCornerShape(14.dp))
                .border(
                    0.5f.dp,
                    color = if (isDarkTheme) Color(0xFF483D37) else Color(0xFFE6E6E6),
                    shape = RoundedCornerShape(14.dp)
                )
                .background(if (isDarkTheme) Color(0xFF3F342F) else Color.White, RoundedCornerShape(14.dp))
                .padding(16.dp * scale),
            contentAlignment = Alignment.TopStart
        ) {
            // Stacks the two icon-and-text rows with a divider between them, aligned to the start.
            Column(horizontalAlignment = Alignment.Start) {
                Row(
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.spacedBy(10.dp * scale)
                ) {
                    // At 22 * scale, the row icons are much smaller than the avatar, and
                    // Color.Unspecified keeps their original colours.
                    Icon(
                        painter = painterResource(Res.drawable.humanAgent1),
                        contentDescription = null,
                        modifier = Modifier.size(22.dp * scale),
                        tint = Color.Unspecified
                    )
                    // The first waiting message sits beside its icon, separated by the row's 10 *
                    // scale spacing.
                    Text(
                        text = Strings.humanAgentWaitingMessage1(currentLocale),
                        style = TextStyle(
                            color = Color(0xFF989898),
                            fontSize = (14 * scale).sp,
                            fontWeight = FontWeight.Normal,
                            fontFamily = getFontForLocale(currentLocale)
                        )
                    )
                }
                // The start indent of 32 * scale equals the 22 * scale icon plus the 10 * scale
                // row spacing, so the divider begins under the text, not under the icons. At scale
                // 1.0 that is 22 + 10 = 32dp.
                HorizontalDivider(
                    modifier = Modifier
                        .padding(vertical = 12.dp * scale)
                        .padding(start = 32.dp * scale),
                    thickness = 0.5f.dp,
                    color = if (isDarkTheme) Color(0xFF55463F) else Color(0xFFE6E2E2)
                )
                // Built the same way as the first row, so the two messages line up with each
                // other.
                Row(
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.spacedBy(10.dp * scale)
                ) {
                    // A second icon for the second message, drawn the same way as the first.
                    Icon(
                        painter = painterResource(Res.drawable.humanAgent2),
                        contentDescription = null,
                        modifier = Modifier.size(22.dp * scale),
                        tint = Color.Unspecified
                    )
                    // The same grey 14 * scale sp style as the first message.
                    Text(
                        text = Strings.humanAgentWaitingMessage2(currentLocale),
                        style = TextStyle(
                            color = Color(0xFF989898),
                            fontSize = (14 * scale).sp,
                            fontWeight = FontWeight.Normal,
                            fontFamily = getFontForLocale(currentLocale)
                        )
                    )
                }
            }
        }
        // A trailing 14 * scale gap separates this message from whatever follows it in the chat
        // list.
        Spacer(Modifier.height(14.dp * scale))
    }
}
