/*
 * Draws one subscription-benefit card as a Compose UI tree. It has no state of its own and
 * rebuilds entirely from its three parameters. The card holds an upper row with two equal-weight
 * columns, one with gifted minutes (200) and one with standard calling (1700), separated by a
 * vertical divider. Below that come a faint horizontal divider and a bottom row that offers free
 * global calls. isDarkTheme picks each drawable pair, the border colour stops and the divider
 * alpha. currentLocale is passed on to getString, CreditLine and the locale-aware Text overload.
 * Most paddings, icon sizes and some font sizes are multiplied by scale, while several spacers and
 * the dividers stay fixed.
 */
package com.ixnebex.lanbeza.ui.Subscription

import androidx.compose.foundation.Image
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.DividerDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.VerticalDivider
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.TextUnitType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ixnebex.lanbeza.R

// Reward card with padding, shadow, gradient border and themed card colours.
@Composable
fun ExtraCreditsRewardCard(
    isDarkTheme: Boolean,
    currentLocale: String,
    scale: Float
) {
    // The padding comes first in the modifier chain, so the shadow and gradient border are drawn
    // inside the padded area rather than around the outer margin. For example, a scale of 1.5
    // gives 15dp above and 60dp below. The card's own elevation is set to zero, so only the
    // modifier shadow shows. The shadow, border and card all use the same 14dp rounded shape, so
    // their corners line up. The gradient runs from Offset(0,0) to Offset.Infinite, which Compose
    // resolves to the bottom-right corner, so the border shades diagonally. Its first and last
    // stops match, so the two opposite corners share a colour and the middle differs. In the dark
    // theme the vertical divider's alpha is 0, so it is invisible there; in the light theme it is
    // white at 0.8 alpha.
    Card(
        modifier = Modifier
            .padding(
                start = 0.dp,
                top = 10.dp * scale,
                end = 0.dp,
                bottom = 40.dp * scale
            )
            .fillMaxWidth()

            .wrapContentHeight()
            .shadow(4.dp, shape = RoundedCornerShape(14.dp), spotColor = Color.Black.copy(alpha = 1f))
            .border(
                width = 0.5.dp,  // 渐变边框宽度为0.5dp
                brush = Brush.linearGradient(
                    colorStops = arrayOf(
                        0.0f to if (isDarkTheme) Color(0xFFAE9385) else Color(0xFFCEC9C9),
                        0.5f to if (isDarkTheme) Color(0xFF483D37) else Color(0xFFEEEEEE),
                        1.0f to if (isDarkTheme) Color(0xFFAE9385) else Color(0xFFCEC9C9)
                    ),
                    start = Offset(0f, 0f),
                    end = Offset.Infinite
                ),
                shape = RoundedCornerShape(14.dp)
            ),
        shape = RoundedCornerShape(14.dp),
        colors = CardDefaults.cardColors(
            containerColor = getThemedCardBackground(isDarkTheme)
        ),
        elevation = CardDefaults.cardElevation(
            defaultElevation = 0.dp // 关闭Card自身的阴影
        ),
        ) {
        // 内容区域
        Column(
            modifier = Modifier
                .fillMaxWidth()

        ) {
            // 第一行：每月赠送积分(左) | 每月200分钟通话(右)
            Row(
                modifier = Modifier
                    .padding(horizontal = 30.dp * scale)
                    .fillMaxWidth()
                    .padding(vertical = 0.dp, horizontal = 2.dp)
            ) {
                // 左侧：每月赠送积分
                Column(
                    modifier = Modifier
                        .weight(1f)
                        .fillMaxHeight()
                ) {
                    // 魔法数字图标
                    Image(
                        painter = painterResource(
                            id = if (isDarkTheme)
                                R.drawable.ic_benefit_gift_currency_dark
                            else
                                R.drawable.ic_benefit_gift_currency
                        ),
                        contentDescription = "gift credits",
                        modifier = Modifier.size(20.dp * scale)
                    )

                    // "每月赠送" text
                    Text(
                        text = getString(currentLocale, "extra_credits_reward_card_gift_label"),
                        fontSize = (12.sp.value * scale).sp,
                        fontFamily = fontRegular,
                        color = getThemedProfileText(isDarkTheme)
                    )

                    // "↑"图标
                    Image(
                        painter = painterResource(id = if (isDarkTheme)
                            R.drawable.ic_card_benefit_arrow_dark
                        else
                            R.drawable.ic_card_benefit_arrow),
                        contentDescription = "arrow up",
                        modifier = Modifier.size(6.dp * scale)
                    )

                    // 200分钟+
                    GradientNumberText(
                        text = "200",
                        targetText = "分钟+",
                        fontSize = 19.sp,
                        fontFamily = fontMedium,
                        fontWeight = FontWeight.Bold,
                        scale = scale,
                        targetFontSize = TextUnit(11f, TextUnitType.Sp),
                        isDarkTheme = isDarkTheme
                    )
                }

                // 竖线分隔符（白色 柔光效果）
                VerticalDivider(
                    modifier = Modifier
                        .fillMaxHeight()
                        .width(1.dp)
                        .graphicsLayer {

                        },
                    color = Color.White.copy(
                        alpha = if (isDarkTheme) 0f else 0.8f
                    ),   // 白色（带轻微透明，更柔），可根据需要调整 alpha
                    thickness = DividerDefaults.Thickness
                )


                // 右侧：标准通话
                Column(
                    modifier = Modifier
                        .weight(1f)
                        .fillMaxHeight(),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // This right column uses CenterHorizontally, so the whole icon-and-title row,
                    // the arrow and the 1700 figure are each centred. The left column keeps the
                    // default start alignment, so the two halves line up differently even though
                    // each gets half the width through weight(1f).
                    Row {
                        // 魔法数字图标
                        Image(
                            painter = painterResource(
                                id = if (isDarkTheme)
                                    R.drawable.ic_benefit_gift_phone_dark
                                else
                                    R.drawable.ic_benefit_gift_phone
                            ),
                            contentDescription = "phone credits",
                            modifier = Modifier.size(20.dp * scale ),
                        )
                        // This gap is a fixed 3dp and does not multiply by scale, unlike the 20dp
                        // icon before it. At larger scales the text therefore sits relatively
                        // closer to the icon.
                        Spacer(modifier = Modifier.width(3.dp))

                        //Text - 语言切换
                        Column {
                            // Both literal texts and resource keys go to CreditLine together with
                            // currentLocale, and the choice between them is made inside
                            // CreditLine. The title passes an unscaled 12.sp with scale alongside,
                            // while the free-call line further down passes a size already
                            // multiplied by scale. The stacked Column puts this title above the
                            // smaller 8.sp caption line.
                            CreditLine(
                                textZh = "标准",
                                textEn = "Dialing",
                                zhRes = "dial_benefit_title_en",
                                enRes = "dial_benefit_title_chi",
                                spText = 12.sp,
                                scale = scale,
                                currentLocale = currentLocale,
                            )

                            //"标准通话"
                            CreditLine(
                                textZh = "",
                                textEn = "",
                                zhRes = "extra_credits_reward_card_standard_call",
                                enRes = "extra_credits_reward_card_standard_call",
                                spText = 8.sp,
                                scale = scale,
                                currentLocale = currentLocale,
                            )
                        }
                    }

                    // "↑"图标
                    Image(
                        painter = painterResource(id = if (isDarkTheme)
                            R.drawable.ic_card_benefit_arrow_dark
                        else
                            R.drawable.ic_card_benefit_arrow),
                        contentDescription = "arrow up",
                        modifier = Modifier.size(6.dp * scale)
                    )

                    // 1700分钟+
                    GradientNumberText(
                        text = "1700",
                        targetText = "分钟+",
                        fontSize = 19.sp,
                        fontFamily = fontMedium,
                        fontWeight = FontWeight.Bold,
                        scale = scale,
                        targetFontSize = TextUnit(11f, TextUnitType.Sp),
                        isDarkTheme = isDarkTheme
                    )
                }
            }
            // Add vertical spacing
            Spacer(modifier = Modifier.height(5.dp))

            // 水平分割线：传入颜色与粗细和组件内边距
            HorizontalDivider(thickness = 1.dp,modifier = Modifier.fillMaxWidth().width(1.8.dp).padding(horizontal = 24.dp)) { // 可根据需要调整颜色和粗细
                // The Box fills the divider's content slot, so the rainbowLightBorder drawing
                // covers the whole 1dp divider area. The colour list is symmetric, with
                // transparent at both ends and white with an alpha byte of 0x30 (48 of 255, about
                // 19%) in the middle, so the line fades out toward its left and right edges.
                // borderRadius is 0 because the line has square ends.
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .background(Modifier.rainbowLightBorder(
                            colors = listOf(
                                Color.Transparent,
                                Color.Transparent,
                                Color(0x30FFFFFF),
                                Color(0x30FFFFFF),
                                Color.Transparent,
                                Color.Transparent
                            ),
                            borderRadius = 0.dp,
                            borderWidth = 1.5f,
                            rippleAlpha = 0.3f,
                            rippleOffset = 0.5f
                        )
                        )
                )
            }

            // The row height is fixed at 24dp and does not grow with scale. After the 1dp top
            // padding, 23dp is left for the content. At a scale of 2, the 14dp phone icon becomes
            // 28dp, taller than that space. No verticalAlignment is set, so the children align to
            // the top. None of them has a weight, so a long label pushes the arrow, icon and
            // free-call text further right.
            Row(modifier = Modifier
                .fillMaxWidth()
                .height(24.dp)
                .padding(top = 1.dp)){

                // 第二行：横线

                Text(
                    currentLocale = currentLocale,
                    zhRes = "tool_box_title",
                    enRes = "tool_box_title_en",
                    color = Color.Gray,
                    fontSize = (11.sp.value * scale).sp,
                    fontFamily = fontRegular,
                    zhLineBreak = 3,

                    )

                // This gap does multiply by scale, unlike the 3dp spacer in the upper row. At a
                // scale of 1.25 it becomes 20dp between the label and the arrow.
                Spacer(modifier = Modifier.width(16.dp * scale))
                // This arrow is 5dp times scale, slightly smaller than the 6dp arrows in the upper
                // columns, to match this row's smaller 14dp icon and 9sp text. It reuses the same
                // theme-dependent drawable pair as the arrows above, so all three arrows switch
                // together when isDarkTheme changes.
                Image(
                    painter = painterResource(id = if (isDarkTheme)
                        R.drawable.ic_card_benefit_arrow_dark
                    else
                        R.drawable.ic_card_benefit_arrow),
                    contentDescription = "arrow up",
                    modifier = Modifier.size(5.dp * scale)
                )

                // 魔法数字图标
                Image(
                    painter = painterResource(
                        id = if (isDarkTheme)
                            R.drawable.ic_benefit_gift_phone_dark
                        else
                            R.drawable.ic_benefit_gift_phone
                    ),
                    contentDescription = "phone credits",
                    modifier = Modifier.size(14.dp * scale ),
                )

                //免费拨打国际号码 (纯英文)
                CreditLine(
                    textZh = "免费拨打全球号码",
                    textEn = "Free Global Call",
                    zhRes = "extra_credits_reward_card_free_global_call",
                    enRes = "extra_credits_reward_card_free_global_call",
                    spText = (9.sp.value * scale).sp,
                    scale = scale,
                    currentLocale = currentLocale,
                    fontFamily = fontRegular,
                )

            }
        }
    }
}
