package com.ixnebex.lanbeza.ui.CreditSystem

import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ixnebex.lanbeza.ViewModels.FanClubViewModel
import com.ixnebex.lanbeza.ui.localResponsiveDimensions
import com.ixnebex.lanbeza.ui.theme.Strings
import com.ixnebex.lanbeza.ui.theme.getFontForLocale
import lanbeza.composeapp.generated.resources.backicon_dark
import lanbeza.composeapp.generated.resources.backicon_light
import lanbeza.composeapp.generated.resources.earning_icon
import lanbeza.composeapp.generated.resources.spending_icon
import lanbeza.composeapp.generated.resources.Res
import org.jetbrains.compose.resources.painterResource

// Top bar of the credit screen: title, the earned and spent point cards and the activity row with the dropdown.
@Composable
fun MyCreditScreenTopBar(
    onClick: () -> Unit,
    isDarkTheme: Boolean,
    currentLocale: String,
    scale: Float,
    title: String,
    fanClubViewModel: FanClubViewModel,
    isEmptyList: Boolean,
    dropdownExpanded: Boolean,
    onDropdownToggle: () -> Unit,
    selectedOption: String,
) {
    // Both totals start as null until the view model supplies them. Null shows a pulsing
    // placeholder in the matching card instead of a number.
    val totalPointEarned by fanClubViewModel.totalPointsEarned.collectAsState()
    // Spent points follow the same null-means-loading rule as earned points. The two cards can
    // finish loading independently.
    val totalPointSpent by fanClubViewModel.totalPointsSpent.collectAsState()

    val backgroundGradient =
        if (isDarkTheme) {
            Brush.verticalGradient(
                colorStops = arrayOf(
                    0f to Color(0xFFC35B00).copy(alpha = 0.3f),     // 0%：透明度30%
                    1f to Color(0xFF24201B).copy(alpha = 0.0f)    // 100%：透明度0%
                )
            )
        } else {
            // In light theme the fade ends at 86% of the height, so the bottom 14% is fully
            // transparent. The dark gradient fades across the whole height instead.
            Brush.verticalGradient(
                colorStops = arrayOf(
                    0f to Color(0xFFFFBD2D).copy(alpha = 0.3f),     // 0%：透明度30%
                    0.86f to Color(0xFFFFFFFF).copy(alpha = 0.0f)    // 86%：白色全透明
                )
            )
        }
    // Card background
    val cardFillColor =
        if (isDarkTheme) {
            // Below 13% and above 69% the gradient holds the end colours, so the card is solid at
            // its top and bottom.
            Brush.verticalGradient(
                colorStops = arrayOf(
                    0.13f to Color(0xFF362E29).copy(alpha = 0.5f),  // 13%停止点
                    0.69f to Color(0xFF574A42).copy(alpha = 0.5f)   // 69%停止点
                )
            )
        } else {
            Brush.verticalGradient(
                colorStops = arrayOf(
                    0.00f to Color(0xFFFBFBFB),
                    1.00f to Color(0xFFFFFFFF)
                )
            )
        }
    val infiniteTransition = rememberInfiniteTransition()
    // One pulsing alpha drives both placeholders, so they fade in step. It goes 0.3 to 0.7 over
    // 1000 ms and then reverses, making a full cycle 2 s.
    val alpha by infiniteTransition.animateFloat(
        initialValue = 0.3f,
        targetValue = 0.7f,
        animationSpec = infiniteRepeatable(
            animationSpec = tween(durationMillis = 1000, easing = FastOutSlowInEasing),
            repeatMode = RepeatMode.Reverse
        )
    )

    // Horizontal padding comes from the shared responsive dimensions, while vertical padding
    // scales with the scale argument.
    val responsive = localResponsiveDimensions.current
    // The background is applied before statusBarsPadding, so the gradient also paints behind the
    // status bar. The padding only moves the content down.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(backgroundGradient)
            .statusBarsPadding()
            .padding(horizontal = responsive.horizontalPadding, vertical = 20.dp * scale)
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically // 垂直居中
        ) {
            // The wrapper lambda is remembered per onClick, so IconButton gets the same instance
            // across recompositions until the caller passes a new callback.
            val handleBackClick = remember(onClick) { { onClick() } }

            // The negative offset moves the button 6 dp left, bringing the icon nearer the padded
            // left edge while its touch area stays 36 dp.
            IconButton(
                onClick = handleBackClick,
                modifier = Modifier
                    .size(36.dp * scale)
                    .offset(x = (-6).dp * scale)
            ) {
                // 在IconButton内部调用Composable图标内容
                topBarIconContent(isDarkTheme, scale)
            }

            Spacer(modifier = Modifier.width(16.dp * scale))

            // Sizes scale linearly; with scale 1.5 the title is 24 × 1.5 = 36sp.
            Text(
                text = title,
                textAlign = TextAlign.Start, // 左对齐
                style = TextStyle(
                    fontSize = (24 * scale).sp,
                    color = if (isDarkTheme) Color.White else Color(0xFF1A1A1A),
                    fontWeight = FontWeight.Medium,
                    fontFamily = getFontForLocale(currentLocale)  // 使用本地化字体
                ),
                modifier = Modifier.fillMaxWidth() // 宽度填满剩余空间
            )
        }

        Spacer(modifier = Modifier.height(24.dp * scale)) // 添加标题与数值行的间距

        // Both cards take weight 1f, so they split the width left after the 12 dp spacer equally.
        // The weight decides the width even where fillMaxWidth is also set.
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.SpaceBetween
        ) {
            //Point Earned
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(1f)
                    .clip(RoundedCornerShape(8.dp))
                    .background(cardFillColor)
                    .creditSystemBorder(
                        borderColor = if (isDarkTheme) Color(0xFFAE9385) else Color(0xFFCAC8C8),
                        shadowColor = if (isDarkTheme) Color(0xFF3F342E) else Color(0xFFF3F3F3),
                        cornerRadius = 8.dp
                    ),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The Box stacks the icon over the text column at the bottom-right corner. The
                // icon is drawn after the column, so where the 65 dp icon overlaps the text, it
                // sits on top.
                Box(modifier = Modifier.fillMaxWidth()) {
                    Column(
                        modifier = Modifier
                             .padding(horizontal = 16.dp * scale, vertical = 20.dp * scale)
                    ) {
                        //  带骨架屏的 Point Earned
                        if (totalPointEarned == null) {
                            // This placeholder is 100 by 32 dp before scaling, roughly the height
                            // of the 26sp value it stands in for, so the card keeps a similar size
                            // when the number arrives.
                            Box(
                                modifier = Modifier
                                    .width(100.dp * scale)
                                    .height(32.dp * scale)
                                    .background(Color.Gray.copy(alpha = alpha), RoundedCornerShape(4.dp))
                            )
                        } else {
                            // Top alignment applies only to children without their own rule. Both
                            // texts use alignByBaseline, so the 26sp number and the 20sp suffix
                            // share a baseline.
                            Row(verticalAlignment = Alignment.Top) {
                                // The !! relies on the null check just above. A property delegated
                                // with `by` cannot be smart-cast, so the non-null value has to be
                                // asserted here.
                                Text(
                                    text = totalPointEarned!!.totalEarnedPoints.toString(),
                                    style = TextStyle(
                                        fontSize = (26 * scale).sp,
                                        fontWeight = FontWeight.SemiBold,
                                        color = if (isDarkTheme) Color.White else Color(0xFF1A1A1A),
                                        fontFamily = getFontForLocale(currentLocale)
                                    ),
                                    modifier = Modifier.alignByBaseline()
                                )
                                Text(
                                    text = Strings.pts(currentLocale),
                                    style = TextStyle(
                                        fontSize = (20 * scale).sp,
                                        fontWeight = FontWeight.SemiBold,
                                        color = if (isDarkTheme) Color.White else Color(0xFF1A1A1A),
                                        fontFamily = getFontForLocale(currentLocale)
                                    ),
                                    modifier = Modifier.alignByBaseline()
                                )
                            }
                        }

                        Spacer(modifier = Modifier.height(5.dp * scale))

                        Text(
                            text = Strings.totalEarnings(currentLocale),
                            style = TextStyle(
                                fontSize = (16 * scale).sp,
                                fontWeight = FontWeight.Normal,
                                color = if (isDarkTheme) Color(0xFFFFE4BD) else Color(0xFFFF8C00),
                                fontFamily = getFontForLocale(currentLocale)
                            )
                        )
                    }
                    Image(
                        painter = painterResource(Res.drawable.earning_icon),
                        contentDescription = "Earning Icon",
                        modifier = Modifier
                            .size(65.dp * scale) // 使用缩放因子调整大小
                            .align(Alignment.BottomEnd),
                    )
                }
            }

            Spacer(modifier = Modifier.width(12.dp * scale))

            //  Point Spent
            Row(
                modifier = Modifier
                    .weight(1f)
                    .clip(RoundedCornerShape(8.dp))
                    .background(cardFillColor)
                    .creditSystemBorder(
                        borderColor = if (isDarkTheme) Color(0xFFAE9385) else Color(0xFFCAC8C8),
                        shadowColor = if (isDarkTheme) Color(0xFF3F342E) else Color(0xFFF3F3F3),
                        cornerRadius = 8.dp
                    ),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The layering is the same as in the earned card: the icon is drawn last at the
                // bottom-right, over the text.
                Box(modifier = Modifier.fillMaxWidth()) {
                    Column(
                        modifier = Modifier
                             .padding(horizontal = 16.dp * scale, vertical = 20.dp * scale)
                    ) {
                        if (totalPointSpent == null) {
                            // This is the same placeholder as in the earned card, driven by the
                            // shared alpha.
                            Box(
                                modifier = Modifier
                                    .width(100.dp * scale)
                                    .height(32.dp * scale)
                                    .background(Color.Gray.copy(alpha = alpha), RoundedCornerShape(4.dp))
                            )
                        } else {
                            Row(verticalAlignment = Alignment.Top) {
                                Text(
                                    text = totalPointSpent!!.totalSpentPoints.toString(),
                                    style = TextStyle(
                                        fontSize = (26 * scale).sp,
                                        fontWeight = FontWeight.SemiBold,
                                        color = if (isDarkTheme) Color.White else Color(0xFF1A1A1A),
                                        fontFamily = getFontForLocale(currentLocale)
                                    ),
                                    modifier = Modifier.alignByBaseline()
                                )
                                Text(
                                    text = Strings.pts(currentLocale),
                                    style = TextStyle(
                                        fontSize = (20 * scale).sp,
                                        fontWeight = FontWeight.SemiBold,
                                        color = if (isDarkTheme) Color.White else Color(0xFF1A1A1A),
                                        fontFamily = getFontForLocale(currentLocale)
                                    ),
                                    modifier = Modifier.alignByBaseline()
                                )
                            }
                        }

                        Spacer(modifier = Modifier.height(5.dp * scale))

                        Text(
                            text = Strings.totalSpending(currentLocale),
                            style = TextStyle(
                                fontSize = (16 * scale).sp,
                                fontWeight = FontWeight.Normal,
                                color = if (isDarkTheme) Color(0xFFFFE4BD) else Color(0xFFFF8C00),
                                fontFamily = getFontForLocale(currentLocale)
                            )
                        )
                    }

                    Image(
                        painter = painterResource(Res.drawable.spending_icon),
                        contentDescription = "Spending Icon",
                        modifier = Modifier
                            .size(65.dp * scale) // 使用缩放因子调整大小
                            .align(Alignment.BottomEnd),
                    )
                }
            }
        }
        Spacer(modifier = Modifier.height(24.dp * scale))
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.Top, // 顶部对齐
            horizontalArrangement = Arrangement.SpaceBetween // 两端对齐
        ) {
            Text(
                text = Strings.creditPointsActivity(currentLocale), // 使用Strings函数获取本地化字符串
                style = TextStyle(
                    fontSize = (20 * scale).sp,
                    color = if (isDarkTheme) Color.White else Color(0xFF1A1A1A),
                    fontWeight = FontWeight.Medium,
                    fontFamily = getFontForLocale(currentLocale)
                )
            )

            // The dropdown shows only when the list has entries. With an empty list there is no
            // button to open it, though dropdownExpanded is still passed in.
            if (!isEmptyList) {
                MyCreditDropdownButton(
                    isDarkTheme = isDarkTheme,
                    scale = scale,
                    currentLocale = currentLocale,
                    selectedOption = selectedOption,
                    expanded = dropdownExpanded,
                    onToggle = onDropdownToggle // 调用按钮的切换函数
                )
            }
        }
    }
}

// 返回按钮的图标内容
@Composable
private fun topBarIconContent(isDarkTheme: Boolean, scale: Float) {
    // The image is the same 36 dp as the IconButton, so the icon fills the button.
    Image(
        painter = painterResource(if (isDarkTheme) Res.drawable.backicon_dark else Res.drawable.backicon_light),
        contentDescription = "departure",
        modifier = Modifier.size(36.dp * scale)
    )
}
