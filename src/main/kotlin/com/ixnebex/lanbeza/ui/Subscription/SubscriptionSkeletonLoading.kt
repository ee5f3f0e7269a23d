/*
 * Draws shimmering placeholder layouts for a subscription screen while its content is loading.
 * Every placeholder block goes through SkeletonBox, which clips to a shape and fills it with the
 * moving gradient from shimmerBrush. The card skeletons combine these blocks, and
 * SubscriptionPlanScreenSkeleton stacks them from top to bottom. Each composable takes isDarkTheme
 * to pick colors and a scale factor that multiplies most dp sizes, spacings and paddings, while
 * corner radii and border widths stay fixed. Border and card background colors come from
 * getThemedBorderColor and getThemedCardBackground.
 */
package com.ixnebex.lanbeza.ui.Subscription

import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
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
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

// 主题感知的骨架屏闪烁渐变效果
@Suppress("FrequentlyChangingValue")
@Composable
fun shimmerBrush(isDarkTheme: Boolean): Brush {
    // Both palettes run base, highlight, base, so the gradient brightens only in the middle of its
    // band and fades back to the same tone at both ends.
    val shimmerColors = if (isDarkTheme) {
        listOf(
            Color(0xFF3D3530),
            Color(0xFF4A423B),
            Color(0xFF3D3530)
        )
    } else {
        listOf(
            Color(0xFFE0E0E0),
            Color(0xFFF5F5F5),
            Color(0xFFE0E0E0)
        )
    }

    // Each call creates its own infinite transition in the caller's composition, so every
    // SkeletonBox runs a separate animation.
    val transition = rememberInfiniteTransition(label = "shimmer")
    // The value climbs from 0 to 1000 over 1200 ms with FastOutSlowIn easing. RepeatMode.Restart
    // jumps it back to 0 on each cycle instead of reversing, so the sweep always travels the same
    // way. Reading the delegated value here makes this function recompose and rebuild the brush on
    // every frame.
    val translateAnim by transition.animateFloat(
        initialValue = 0f,
        targetValue = 1000f,
        animationSpec = infiniteRepeatable(
            animation = tween(1200, easing = FastOutSlowInEasing),
            repeatMode = RepeatMode.Restart
        ),
        label = "shimmer_translate"
    )

    // The band runs along the diagonal from (t-200, t-200) to (t, t) in pixels. For example, at
    // t=0 it spans (-200,-200) to (0,0), so the box shows the end color past the band. At t=500 it
    // spans (300,300) to (500,500). The band stops at (1000,1000), so pixels farther along the
    // diagonal never receive the highlight.
    return Brush.linearGradient(
        colors = shimmerColors,
        start = Offset(translateAnim - 200f, translateAnim - 200f),
        end = Offset(translateAnim, translateAnim)
    )
}

// 基础骨架屏矩形 - 主题感知
@Composable
fun SkeletonBox(
    modifier: Modifier = Modifier,
    isDarkTheme: Boolean,
    shape: RoundedCornerShape = RoundedCornerShape(8.dp)
) {
    // The caller's modifier comes first, so its size applies. Clipping before the background keeps
    // the gradient inside the rounded shape.
    Box(
        modifier = modifier
            .clip(shape)
            .background(shimmerBrush(isDarkTheme))
    )
}

// 当前订阅卡片骨架屏
@Composable
fun CurrentSubscriptionCardSkeleton(
    isDarkTheme: Boolean,
    scale: Float
) {
    // The card's container is transparent with zero elevation, so only the translucent orange
    // fill, clipped to the same 14dp radius as the card shape, is visible behind the content.
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(14.dp))
            .background(
                color = Color(0xFFFFA515).copy(alpha = 0.3f),
                shape = RoundedCornerShape(14.dp)
            ),
        shape = RoundedCornerShape(14.dp),
        colors = CardDefaults.cardColors(containerColor = Color.Transparent),
        elevation = CardDefaults.cardElevation(defaultElevation = 0.dp)
    ) {
        // The padding scales with the layout. For example, scale 1.5 gives 6dp of padding around
        // the title and the inner card.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(4.dp * scale),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // 标题骨架屏
            SkeletonBox(
                modifier = Modifier
                    .width(180.dp * scale)
                    .height(20.dp * scale),
                isDarkTheme = isDarkTheme
            )
            Spacer(modifier = Modifier.height(6.dp * scale))
            // 内部卡片骨架屏
            Card(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(80.dp * scale)
                    .clip(RoundedCornerShape(12.dp))
                    .background(
                        color = if (isDarkTheme) Color(0xFF45372F) else Color.White,
                        shape = RoundedCornerShape(12.dp)
                    )
                    .border(
                        width = 0.5.dp,
                        color = getThemedBorderColor(isDarkTheme),
                        shape = RoundedCornerShape(12.dp)
                    ),
                shape = RoundedCornerShape(12.dp),
                colors = CardDefaults.cardColors(containerColor = Color.Transparent),
                elevation = CardDefaults.cardElevation(defaultElevation = 0.dp)
            ) {
                // The row fills the inner card's fixed 80*scale height, so CenterVertically
                // centers both the text column and the button within that height.
                Row(
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(horizontal = 20.dp * scale),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.Start
                ) {
                    // 左侧内容骨架屏
                    Column(
                        verticalArrangement = Arrangement.spacedBy(8.dp * scale),
                        horizontalAlignment = Alignment.Start
                    ) {
                        SkeletonBox(
                            modifier = Modifier
                                .width(100.dp * scale)
                                .height(28.dp * scale),
                            isDarkTheme = isDarkTheme
                        )
                        SkeletonBox(
                            modifier = Modifier
                                .width(140.dp * scale)
                                .height(14.dp * scale),
                            isDarkTheme = isDarkTheme
                        )
                    }
                    // The weighted spacer takes all remaining width and pushes the button
                    // placeholder to the right edge. This works only because the Row fills its
                    // parent's width.
                    Spacer(modifier = Modifier.weight(1f))
                    // 右侧按钮骨架屏
                    SkeletonBox(
                        modifier = Modifier
                            .width(90.dp * scale)
                            .height(36.dp * scale),
                        isDarkTheme = isDarkTheme,
                        shape = RoundedCornerShape(12.dp)
                    )
                }

            }
        }
    }
}

// 角色选择器卡片骨架屏
@Composable
fun RoleSelectorCardSkeleton(
    isDarkTheme: Boolean,
    scale: Float,
    roleCount: Int = 2
) {
    // The border uses the same 14dp radius as the card shape, so the outline follows the rounded
    // corners.
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .border(
                width = 0.5.dp,
                color = getThemedBorderColor(isDarkTheme),
                shape = RoundedCornerShape(14.dp)
            ),
        shape = RoundedCornerShape(14.dp),
        colors = CardDefaults.cardColors(containerColor = getThemedCardBackground(isDarkTheme)),
        elevation = CardDefaults.cardElevation(defaultElevation = 0.dp)
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(8.dp * scale),
            horizontalArrangement = Arrangement.SpaceEvenly,
            verticalAlignment = Alignment.Top
        ) {
            // Each role placeholder gets an equal weight, so the widths divide evenly. For
            // example, the default of 2 gives two halves. A count of 0 or less draws no
            // placeholders and leaves only the padded empty row.
            repeat(roleCount) {
                Box(
                    modifier = Modifier
                        .weight(1f)
                        .padding(horizontal = 4.dp * scale)
                ) {
                    SkeletonBox(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(40.dp * scale),
                        isDarkTheme = isDarkTheme,
                        shape = RoundedCornerShape(10.dp)
                    )
                }
            }
        }
    }
}

// 订阅卡片骨架屏
@Composable
fun SubscriptionCardSkeleton(
    isDarkTheme: Boolean,
    scale: Float
) {
    // Padding is applied before clip, background and border, so the bottom gap of 16*scale falls
    // outside the card and acts as a margin below it.
    Box(
        modifier = Modifier
            .padding(bottom = 16.dp * scale)
            .fillMaxWidth()
            .clip(RoundedCornerShape(14.dp))
            .background(
                color = if (isDarkTheme) Color(0xFF45372F) else Color.White,
                shape = RoundedCornerShape(14.dp)
            )
            .border(
                width = 0.5.dp,
                color = getThemedBorderColor(isDarkTheme),
                shape = RoundedCornerShape(14.dp)
            )
    ) {
        Column(
            modifier = Modifier
                .padding(horizontal = 10.dp * scale, vertical = 10.dp * scale),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // The header row places a short label block and a small square block side by side,
            // 4*scale apart.
            Row(
                modifier = Modifier
                    .fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(4.dp * scale),
                verticalAlignment = Alignment.CenterVertically
            ) {
                SkeletonBox(
                    modifier = Modifier
                        .width(60.dp * scale)
                        .height(18.dp * scale),
                    isDarkTheme = isDarkTheme
                )
                SkeletonBox(
                    modifier = Modifier.size(20.dp * scale),
                    isDarkTheme = isDarkTheme,
                    shape = RoundedCornerShape(4.dp)
                )
            }
            Spacer(modifier = Modifier.height(20.dp * scale))

            // This pill-shaped block uses a 12dp radius, which sets it apart from the default 8dp
            // boxes.
            SkeletonBox(
                modifier = Modifier
                    .width(60.dp * scale)
                    .height(23.dp * scale),
                isDarkTheme = isDarkTheme,
                shape = RoundedCornerShape(12.dp)
            )
            Spacer(modifier = Modifier.height(8.dp * scale))

            // 价格骨架屏
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.Bottom
            ) {
                SkeletonBox(
                    modifier = Modifier
                        .width(18.dp * scale)
                        .height(20.dp * scale),
                    isDarkTheme = isDarkTheme
                )
                Spacer(modifier = Modifier.width(4.dp * scale))
                SkeletonBox(
                    modifier = Modifier
                        .width(70.dp * scale)
                        .height(45.dp * scale),
                    isDarkTheme = isDarkTheme
                )
                Spacer(modifier = Modifier.width(8.dp * scale))
                SkeletonBox(
                    modifier = Modifier
                        .width(40.dp * scale)
                        .height(16.dp * scale),
                    isDarkTheme = isDarkTheme
                )
            }
            // The trailing spacer adds space below the price row inside the card's border.
            Spacer(modifier = Modifier.height(10.dp * scale))
        }
    }
}

// 订阅计划分页骨架屏
@Composable
fun SubscriptionPlansPagerSkeleton(
    isDarkTheme: Boolean,
    scale: Float,
    cardCount: Int = 4,
    columnsCount: Int = 3
) {
    // The spacing between rows matches the spacing between cards in a row, both 14*scale.
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(14.dp * scale),
        horizontalAlignment = Alignment.Start
    ) {
        // This is ceiling division. For example, 4 cards in 3 columns gives (4+2)/3 = 2 rows, and
        // 0 cards gives 0 rows, so nothing is drawn.
        val rows = (cardCount + columnsCount - 1) / columnsCount
        repeat(rows) { rowIndex ->
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(14.dp * scale),
                verticalAlignment = Alignment.Top
            ) {
                // This is the number of cards left for the row, capped at the column count. With 4
                // cards in 3 columns, row 0 gets min(3, 4) = 3 and row 1 gets min(3, 1) = 1.
                val cardsInRow = minOf(columnsCount, cardCount - rowIndex * columnsCount)
                repeat(cardsInRow) {
                    Box(
                        modifier = Modifier.weight(1f)
                    ) {
                        SubscriptionCardSkeleton(
                            isDarkTheme = isDarkTheme,
                            scale = scale
                        )
                    }
                }
                // Weighted spacers fill the empty slots, so a short last row keeps the same card
                // width as the full rows and stays aligned to the left. In the example above, row
                // 1 gets 2 spacers.
                repeat(columnsCount - cardsInRow) {
                    Spacer(modifier = Modifier.weight(1f))
                }
            }
        }
    }
}

// 主会员计划骨架屏
@Composable
fun SubscriptionPlanScreenSkeleton(
    isDarkTheme: Boolean,
    scale: Float
) {
    // Children are centered horizontally. The fixed-width blocks center themselves, and the
    // full-width cards span the column.
    Column(
        modifier = Modifier.fillMaxWidth(),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Top
    ) {
        // The current subscription card comes first, followed by the placeholders for the
        // instruction line and the section title.
        CurrentSubscriptionCardSkeleton(isDarkTheme = isDarkTheme, scale = scale)
        Spacer(modifier = Modifier.height(8.dp * scale))

        // 操作说明骨架屏
        SkeletonBox(
            modifier = Modifier
                .width(200.dp * scale)
                .height(16.dp * scale),
            isDarkTheme = isDarkTheme
        )
        // The 30*scale gap is the largest in this layout and separates the top summary from the
        // plan selection area.
        Spacer(modifier = Modifier.height(30.dp * scale))

        // 标题骨架屏
        SkeletonBox(
            modifier = Modifier
                .width(160.dp * scale)
                .height(24.dp * scale),
            isDarkTheme = isDarkTheme
        )
        Spacer(modifier = Modifier.height(18.dp * scale))

        // 角色卡片骨架屏
        RoleSelectorCardSkeleton(
            isDarkTheme = isDarkTheme,
            scale = scale
        )
        Spacer(modifier = Modifier.height(18.dp * scale))

        // 订阅计划卡片骨架屏
        SubscriptionPlansPagerSkeleton(
            isDarkTheme = isDarkTheme,
            scale = scale
        )
    }
}
