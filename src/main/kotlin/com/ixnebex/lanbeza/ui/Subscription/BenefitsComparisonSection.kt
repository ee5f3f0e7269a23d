/*
 * Builds the subscription benefits area: three benefit items, an extra-credits reward card, and a
 * comparison table of SVIP and VIP features. BenefitsSection stacks these in one column and
 * reports its own vertical position in the root through onPositioned. The comparison table paints
 * three layers in one Box: a bordered background card, an orange gradient card behind the SVIP
 * column, and the text rows on top. The highlight row and every table row split the width with the
 * same weights, so the layers line up. Some composables take locale and scale as arguments, while
 * others read them from the injected LocaleManager and LocalScaleFactor.
 */
package com.ixnebex.lanbeza.ui.Subscription

import androidx.compose.foundation.background
import androidx.compose.foundation.border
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
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.positionInRoot
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ixnebex.lanbeza.ui.LocalScaleFactor
import com.ixnebex.lanbeza.ui.theme.LocaleManager
import com.ixnebex.lanbeza.ui.theme.Strings
import com.ixnebex.lanbeza.ui.theme.getFontForLocale
import lanbeza.composeapp.generated.resources.Res
import lanbeza.composeapp.generated.resources.sub4
import lanbeza.composeapp.generated.resources.sub5
import lanbeza.composeapp.generated.resources.subdown12
import lanbeza.composeapp.generated.resources.subdown16
import lanbeza.composeapp.generated.resources.subdown17
import lanbeza.composeapp.generated.resources.subdown18
import lanbeza.composeapp.generated.resources.subdown4
import lanbeza.composeapp.generated.resources.subdown5
import lanbeza.composeapp.generated.resources.subdown6
import lanbeza.composeapp.generated.resources.subdown8
import org.jetbrains.compose.resources.DrawableResource
import org.jetbrains.compose.resources.painterResource
import org.koin.compose.koinInject

/**
 * Lays out the section from top to bottom with 12*scale gaps. The strings built here and the
 * reward card use the currentLocale and scale passed in. The feature items and the table take
 * their fonts and sizing from LocaleManager and LocalScaleFactor instead, so the two sources
 * should agree.
 */
@Composable
fun BenefitsSection(
    isDarkTheme: Boolean,
    currentLocale: String,
    scale: Float,
    onPositioned: (Float) -> Unit
) {
    // positionInRoot gives the top edge in root pixels, not dp. The callback runs during layout,
    // so the caller gets the value once the section has been placed, and again on later layouts
    // that may move it.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            // Reports the vertical position of the section within the root
            .onGloballyPositioned { coordinates -> onPositioned(coordinates.positionInRoot().y) },
        verticalArrangement = Arrangement.spacedBy(12.dp * scale)
    ) {
        // Benefit cards
        SubscriptionFeatureItem(
            icon = Res.drawable.subdown16, // Exclusive Lines
            text = Strings.svipExclusiveLinesBenefit(currentLocale),
            isDarkTheme = isDarkTheme
        )
        SubscriptionFeatureItem(
            icon = Res.drawable.subdown17,
            text = Strings.svipAdvancedServersBenefit(currentLocale),
            isDarkTheme = isDarkTheme
        )
        SubscriptionFeatureItem(
            icon = Res.drawable.subdown18,
            text = Strings.svipRefundBenefit(currentLocale),
            isDarkTheme = isDarkTheme
        )
        // Unlike the feature items above, this card sizes itself from the scale argument rather
        // than from LocalScaleFactor.
        ExtraCreditsRewardCard(
            isDarkTheme = isDarkTheme,
            currentLocale = currentLocale,
            scale = scale
        )

        // Comparison table
        DetailComparisonTable(
            isDarkTheme = isDarkTheme
        )

        // Adds to the 12*scale spacedBy gap before it, so 28*scale separates the bottom of the
        // table from the end of the section.
        Spacer(modifier = Modifier.height(16.dp * scale))
    }
}

/**
 * Shows the reward as an icon, a title and a description, centred in a Card with default styling.
 * Every size is multiplied by the scale argument; at scale 1.5, for example, the padding becomes
 * 30dp and the title 27sp.
 */
@Composable
fun ExtraCreditsRewardCard(
    isDarkTheme: Boolean,
    currentLocale: String,
    scale: Float
) {
    Card {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(20.dp * scale),
            verticalArrangement = Arrangement.spacedBy(10.dp * scale),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Color.Unspecified turns off tinting, so the drawable keeps its own colours in both
            // themes.
            Icon(
                painter = painterResource(Res.drawable.subdown12),
                contentDescription = null,
                tint = Color.Unspecified,
                modifier = Modifier.size(30.dp * scale)
            )
            Text(
                text = Strings.extraCreditsRewardTitle(currentLocale),
                style = TextStyle(
                    color = getThemedTextColor(isDarkTheme),
                    fontSize = 18.sp * scale,
                    fontWeight = FontWeight.Medium,
                    fontFamily = getFontForLocale(currentLocale)
                ),
                textAlign = TextAlign.Center
            )
            // The grey of the description is fixed and does not change with isDarkTheme, unlike
            // the title colour above.
            Text(
                text = Strings.extraCreditsRewardDescription(currentLocale),
                style = TextStyle(
                    color = Color(0xFF989898),
                    fontSize = 16.sp * scale,
                    fontWeight = FontWeight.Normal,
                    fontFamily = getFontForLocale(currentLocale)
                ),
                textAlign = TextAlign.Center
            )
        }
    }
}

// Draws a single benefit: a scaled icon above a centred label whose colour follows
// the theme and whose font follows the current locale.
@Composable
private fun SubscriptionFeatureItem(
    icon: DrawableResource,
    text: String,
    isDarkTheme: Boolean,
    modifier: Modifier = Modifier
) {
    // The font locale comes from the injected LocaleManager, collected as state so that a locale
    // change recomposes this item. The label text itself was already resolved by the caller with
    // its own locale.
    val localeManager: LocaleManager = koinInject()
    val currentLocale by localeManager.currentLocale.collectAsState()
    // Scale is read from the composition local rather than passed in, so the icon box is 60dp
    // times whatever LocalScaleFactor provides at this point in the tree.
    val scale = LocalScaleFactor.current

    Column(modifier = modifier, horizontalAlignment = Alignment.CenterHorizontally) {
        Box(
            modifier = Modifier.size(60.dp * scale),
            contentAlignment = Alignment.Center
        ) {
            // fillMaxSize with no tint stretches the drawable across the whole 60*scale box in its
            // original colours.
            Icon(
                painter = painterResource(icon),
                contentDescription = null,
                modifier = Modifier.fillMaxSize(),
                tint = Color.Unspecified
            )
        }
        Spacer(Modifier.height(10.dp * scale))
        Text(
            text = text,
            textAlign = TextAlign.Center,
            style = TextStyle(
                color = getThemedTextColor(isDarkTheme),
                fontSize = 18.sp * scale,
                fontWeight = FontWeight.Medium,
                fontFamily = getFontForLocale(currentLocale)
            )
        )
    }
}

/**
 * Draws the table as three children of one centred Box, and each later child paints over the
 * earlier ones. The highlight row and every table row split the width by the weights 1, 0.9 and
 * 0.8. At a width of 270dp that gives 100dp, 90dp and 80dp, so the highlight covers 100 to 190dp.
 * Changing one split without the others moves the highlight off the SVIP column.
 */
@Composable
fun DetailComparisonTable(isDarkTheme: Boolean) {
    // 获取LocaleManager，使用koinInject()获得响应式状态
    val localeManager = koinInject<LocaleManager>()
    // 观察语言变化
    val currentLocale by localeManager.currentLocale.collectAsState()
    
    // 获取全局缩放因子
    val scale = LocalScaleFactor.current
    
    // 使用Box作为外层容器
    Box(
        modifier = Modifier.fillMaxWidth(),
        contentAlignment = Alignment.Center
    ) {
        // 设置特殊的渐变边框
        val cardBrush = Brush.linearGradient(
            colors = listOf(
                if (isDarkTheme) Color(0xFFAE9385) else Color(0xFFCEC9C9),
                if (isDarkTheme) Color(0xFF483D37) else Color(0xFFEEEEEE),
                if (isDarkTheme) Color(0xFFAE9385) else Color(0xFFCEC9C9)
            )
        )
        
        // 第一层：表格卡片 - 缩放
        Card(
            modifier = Modifier
                .fillMaxWidth()
                .padding(vertical = (20 * scale).dp)
                .height((330 * scale).dp)
                .shadow(8.dp, RoundedCornerShape(14.dp), spotColor = Color.Black)
                .border(0.5.dp, cardBrush, RoundedCornerShape(14.dp)),
            shape = RoundedCornerShape(14.dp),
            colors = CardDefaults.cardColors(containerColor = getThemedCardBackground(isDarkTheme)),
            elevation = CardDefaults.cardElevation(defaultElevation = 0.dp)
        ) {}
        // 第二层：高亮标记 - 使用Row作为Card容器
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            // Weight 1 matches the feature column, so the highlight starts where the SVIP column
            // starts. The highlight is 340*scale tall against the 330*scale background card, and
            // both are centred, so it overhangs the table by 5*scale at the top and at the bottom.
            Spacer(modifier = Modifier.weight(1f))
            
            // 使用权重控制卡片在Row中的位置和大小 - 缩放
            Card(
                modifier = Modifier
                    .weight(0.9f)
                    .height((340 * scale).dp)
                    .shadow(12.dp, RoundedCornerShape(14.dp), spotColor = Color.Black)
                    .background(
                        Brush.verticalGradient(
                            0.0f to Color(0xFFFFAE00),
                            1.0f to Color(0xFFFF6F00)
                        ),
                        RoundedCornerShape(14.dp)
                    ),
                shape = RoundedCornerShape(14.dp),
                colors = CardDefaults.cardColors(containerColor = Color.Transparent),
                elevation = CardDefaults.cardElevation(defaultElevation = 0.dp)
            ) {}
            
            // Weight 0.8 holds the share of the VIP column, so the highlight stops at the VIP
            // column's edge instead of stretching to the right edge.
            Spacer(modifier = Modifier.weight(0.8f))
        }
        
        // 垂直方向的内容，覆盖在所有卡片之上
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(vertical = (20 * scale).dp),
            contentAlignment = Alignment.Center
        ) {
            // The header's 80*scale, plus four rows of 60*scale, plus the 10*scale spacer gives
            // 330*scale, which equals the fixed height of the background card. The 20*scale
            // vertical padding around this content matches the card's own padding, so the rows
            // begin at the card's top edge. A fifth row would run past both cards unless their
            // heights also grew by 60*scale.
            Column(
                modifier = Modifier.fillMaxWidth(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // 表头行
                ComparisonTableHeaderRow(isDarkTheme, currentLocale, scale)

                // 特性行
                ComparisonTableFeatureRow(
                    icon = Res.drawable.subdown6,
                    featureText = Strings.internetSpeed(currentLocale),
                    svipValue = Strings.fast(currentLocale),
                    vipValue = Strings.mediumSpeed(currentLocale),
                    isDarkTheme = isDarkTheme,
                    currentLocale = currentLocale,
                    scale = scale
                )

                // 特性行
                ComparisonTableFeatureRow(
                    icon = Res.drawable.subdown5,
                    featureText = Strings.globalNodes(currentLocale),
                    svipValue = Strings.full(currentLocale),
                    vipValue = Strings.partial(currentLocale),
                    isDarkTheme = isDarkTheme,
                    currentLocale = currentLocale,
                    scale = scale
                )

                // 特性行
                ComparisonTableFeatureRow(
                    icon = Res.drawable.subdown4,
                    featureText = Strings.noMoreAD(currentLocale),
                    svipValue = Strings.subscriptionSupport(currentLocale),
                    vipValue = Strings.subscriptionSupport(currentLocale),
                    isDarkTheme = isDarkTheme,
                    currentLocale = currentLocale,
                    scale = scale
                )

                // 特性行
                ComparisonTableFeatureRow(
                    icon = Res.drawable.subdown8,
                    featureText = Strings.deviceNumbers(currentLocale),
                    svipValue = "5",
                    vipValue = "3",
                    isDarkTheme = isDarkTheme,
                    currentLocale = currentLocale,
                    scale = scale
                )

                // 底部留白
                Spacer(modifier = Modifier.height((10 * scale).dp))
            }
        }
    }
}

/**
 * 表头行
 */
@Composable
private fun ComparisonTableHeaderRow(
    isDarkTheme: Boolean,
    currentLocale: String,
    scale: Float
) {
    // Uses the same 1 : 0.9 : 0.8 split as the feature rows and the highlight, with an empty first
    // cell above the column of feature names.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height((80 * scale).dp),
        horizontalArrangement = Arrangement.SpaceEvenly,
        verticalAlignment = Alignment.CenterVertically
    ){
        Spacer(modifier = Modifier.weight(1f))

        Column(
            modifier = Modifier.weight(0.9f),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The SVIP icon and label sit on the orange highlight. They use dark brown in the dark
            // theme and white in the light theme instead of the themed text colour.
            Icon(
                painter = painterResource(Res.drawable.sub5),
                contentDescription = null,
                modifier = Modifier.size((22 * scale).dp),
                tint = if (isDarkTheme) Color(0xFF2A2421) else Color.White
            )
            Spacer(modifier = Modifier.height((4 * scale).dp))
            Text(
                text = "SVIP",
                style = TextStyle(
                    color = if (isDarkTheme) Color(0xFF2A2421) else Color.White,
                    fontSize = (18 * scale).sp,
                    fontWeight = FontWeight.Medium,
                    fontFamily = getFontForLocale(currentLocale)
                ),
                textAlign = TextAlign.Center
            )
        }

        // The VIP cell keeps 20*scale of end padding, so its icon and label centre in the space
        // left of that margin rather than in the full 0.8 share.
        Box(
            modifier = Modifier
                .weight(0.8f)
                .padding(end = (20 * scale).dp),
            contentAlignment = Alignment.Center
        ) {
            Column(
                modifier = Modifier.fillMaxSize(),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // The VIP header sits on the plain card background and uses a fixed orange in both
                // themes.
                Icon(
                    painter = painterResource(Res.drawable.sub4),
                    contentDescription = null,
                    modifier = Modifier.size((22 * scale).dp),
                    tint = Color(0xFFFF8C00)
                )
                Spacer(modifier = Modifier.height((4 * scale).dp))
                Text(
                    text = "VIP",
                    style = TextStyle(
                        color = Color(0xFFFF8C00),
                        fontSize = (18 * scale).sp,
                        fontWeight = FontWeight.Medium,
                        fontFamily = getFontForLocale(currentLocale)
                    ),
                    textAlign = TextAlign.Center
                )
            }
        }
    }
}

// 表格内容行：图标+功能名称、SVIP值、VIP值
@Composable
private fun ComparisonTableFeatureRow(
    icon: DrawableResource,
    featureText: String,
    svipValue: String,
    vipValue: String,
    isDarkTheme: Boolean,
    currentLocale: String,
    scale: Float
) {
    // Each row is 60*scale tall and starts with a thin divider in every column. The four rows
    // therefore draw four lines: the first directly under the header, and none below the last row.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(60.dp * scale),
        horizontalArrangement = Arrangement.SpaceEvenly,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // 功能列
        Column(modifier = Modifier.weight(1f)) {
            // Inset 16*scale at the start only, so the line begins level with the icon in the
            // padded cell below.
            HorizontalDivider(
                modifier = Modifier.padding(start = 16.dp * scale),
                thickness = 0.5.dp,
                color = getThemedDividerColor(isDarkTheme)
            )
            // weight(1f) inside the column gives this cell all the height left under the 0.5dp
            // divider, so the icon and the name centre vertically in the remaining space.
            Box(
                modifier = Modifier
                    .weight(1f)
                    .padding(start = 16.dp * scale),
                contentAlignment = Alignment.Center
            ) {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Icon(
                        painter = painterResource(icon),
                        contentDescription = null,
                        modifier = Modifier.size(22.dp * scale),
                        tint = getThemedTextColor(isDarkTheme)
                    )
                    Spacer(modifier = Modifier.width(8.dp * scale))
                    // fillMaxWidth with Start alignment lets a long feature name wrap within the
                    // width left after the 22*scale icon and the 8*scale gap.
                    Text(
                        text = featureText,
                        modifier = Modifier.fillMaxWidth(),
                        style = TextStyle(
                            color = getThemedTextColor(isDarkTheme),
                            fontSize = 16.sp * scale,
                            fontWeight = FontWeight.Normal,
                            fontFamily = getFontForLocale(currentLocale)
                        ),
                        textAlign = TextAlign.Start
                    )
                }
            }
        }

        // SVIP列
        Column(modifier = Modifier.weight(0.9f)) {
            // Inset on both sides and coloured to contrast with the highlight, so the SVIP
            // separator shows as a shorter line inside the orange card.
            HorizontalDivider(
                modifier = Modifier.padding(horizontal = 16.dp * scale),
                thickness = 0.5.dp,
                color = if (isDarkTheme) Color(0xFF2A2421) else Color.White
            )
            Box(
                modifier = Modifier.weight(1f),
                contentAlignment = Alignment.Center
            ) {
                Text(
                    text = svipValue,
                    modifier = Modifier.fillMaxWidth(),
                    style = TextStyle(
                        color = if (isDarkTheme) Color(0xFF2A2421) else Color.White,
                        fontSize = 16.sp * scale,
                        fontWeight = FontWeight.Medium,
                        fontFamily = getFontForLocale(currentLocale)
                    ),
                    textAlign = TextAlign.Center
                )
            }
        }

        // VIP列
        Column(modifier = Modifier.weight(0.8f)) {
            // Inset at the end only, mirroring the feature column, so the VIP divider starts at
            // the SVIP column's edge and stops 16*scale before the right edge of the row.
            HorizontalDivider(
                modifier = Modifier.padding(end = 16.dp * scale),
                thickness = 0.5.dp,
                color = getThemedDividerColor(isDarkTheme)
            )
            Box(
                modifier = Modifier
                    .weight(1f)
                    .padding(end = 16.dp * scale),
                contentAlignment = Alignment.Center
            ) {
                // VIP values use the themed text colour because this column sits on the background
                // card, not on the highlight.
                Text(
                    text = vipValue,
                    modifier = Modifier.fillMaxWidth(),
                    style = TextStyle(
                        color = getThemedTextColor(isDarkTheme),
                        fontSize = 16.sp * scale,
                        fontWeight = FontWeight.Medium,
                        fontFamily = getFontForLocale(currentLocale)
                    ),
                    textAlign = TextAlign.Center
                )
            }
        }
    }
}
