/*
 * Draws placeholder blocks for an announcement list and for images while real content loads, each
 * filled with a moving diagonal gradient. The list skeleton stacks a search bar block, a row of
 * four tab blocks and a number of item blocks. Each of these pieces calls rememberShimmerBrush
 * itself, so each one runs its own infinite transition. Every size is multiplied by the caller's
 * scale factor, and the theme flag only chooses the gradient colors.
 */
package com.ixnebex.lanbeza.ui.Announcement

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.sizeIn
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

// ========== 公告列表骨架屏 ==========

/**
 * 📋 公告列表骨架屏
 * 模拟搜索栏 + 分类标签 + 公告项的加载状态
 */
@Composable
fun AnnouncementListSkeleton(
    isDarkTheme: Boolean,
    scale: Float,
    itemCount: Int = 5
) {
    // Side padding scales with the caller, so at scale 1.5 the content sits 30dp in from each
    // edge.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = (20 * scale).dp)
    ) {
        // 搜索栏骨架
        SearchBarSkeleton(isDarkTheme, scale)

        Spacer(modifier = Modifier.height((18 * scale).dp))

        // 分类标签骨架
        CategoryTabsSkeleton(isDarkTheme, scale)

        Spacer(modifier = Modifier.height((16 * scale).dp))

        // 公告列表骨架
        repeat(itemCount) { index ->
            AnnouncementItemSkeleton(isDarkTheme, scale)
            // Dividers go only between items, so itemCount 5 draws 4 dividers; with itemCount 0 or
            // less, repeat runs no times and no items appear.
            if (index < itemCount - 1) {
                HorizontalDivider(
                    thickness = 0.5.dp,
                    color = Color(0xFFA5A5A5).copy(alpha = 0.3f)
                )
            }
        }
    }
}

@Composable
fun SearchBarSkeleton(isDarkTheme: Boolean, scale: Float) {
    val shimmerBrush = rememberShimmerBrush(isDarkTheme)

    // Padding comes before height, so the 12*scale vertical padding sits outside the 48*scale
    // block and the bar takes 72*scale dp in total; the corner radius is fixed at 12dp and does
    // not scale.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = (12 * scale).dp)
            .height((48 * scale).dp)
            .clip(RoundedCornerShape(12.dp))
            .background(shimmerBrush)
    )
}

/**
 * Stands in for the category tabs as four columns, each a text block above an underline slot.
 */
@Composable
fun CategoryTabsSkeleton(isDarkTheme: Boolean, scale: Float) {
    val shimmerBrush = rememberShimmerBrush(isDarkTheme)

    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy((50 * scale).dp),
        verticalAlignment = Alignment.Top
    ) {
        // Tab widths grow by 10 per index, giving 40, 50, 60 and 70 times scale dp, with 50*scale
        // dp between tabs.
        repeat(4) { index ->
            Column(
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // 标签文字骨架
                Box(
                    modifier = Modifier
                        .width((40 + index * 10).dp.times(scale))
                        .height((16 * scale).dp)
                        .clip(RoundedCornerShape(4.dp))
                        .background(shimmerBrush)
                )

                Spacer(modifier = Modifier.height((4 * scale).dp))

                // 下划线骨架
                Box(
                    modifier = Modifier
                        .width((24 * scale).dp)
                        .height((3 * scale).dp)
                        .clip(RoundedCornerShape(10.dp))
                        .background(Color.Transparent)
                )
            }
        }
    }
}

@Composable
fun AnnouncementItemSkeleton(isDarkTheme: Boolean, scale: Float) {
    val shimmerBrush = rememberShimmerBrush(isDarkTheme)

    // This padding sits around the whole item, so each item is 52*scale dp taller than its
    // content.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = (16 * scale).dp, vertical = (26 * scale).dp)
    ) {
        // The title block spans 70% of the width and the summary 50%, which gives the two lines
        // different visible lengths.
        Column {
            // 标题骨架
            Box(
                modifier = Modifier
                    .fillMaxWidth(0.7f)
                    .height((20 * scale).dp)
                    .clip(RoundedCornerShape(4.dp))
                    .background(shimmerBrush)
            )

            Spacer(modifier = Modifier.height((8 * scale).dp))

            // 摘要骨架
            Box(
                modifier = Modifier
                    .fillMaxWidth(0.5f)
                    .height((16 * scale).dp)
                    .clip(RoundedCornerShape(4.dp))
                    .background(shimmerBrush)
            )

            Spacer(modifier = Modifier.height((18 * scale).dp))

            // 底部信息骨架
            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // 时间
                Box(
                    modifier = Modifier
                        .width((80 * scale).dp)
                        .height((14 * scale).dp)
                        .clip(RoundedCornerShape(4.dp))
                        .background(shimmerBrush)
                )

                Spacer(modifier = Modifier.width((14 * scale).dp))

                // 标签
                Box(
                    modifier = Modifier
                        .width((50 * scale).dp)
                        .height((20 * scale).dp)
                        .clip(RoundedCornerShape(5.dp))
                        .background(shimmerBrush)
                )

                // The weighted spacer takes all leftover width and pushes the view count block to
                // the right edge of the row.
                Spacer(modifier = Modifier.weight(1f))

                // 浏览量
                Box(
                    modifier = Modifier
                        .width((60 * scale).dp)
                        .height((14 * scale).dp)
                        .clip(RoundedCornerShape(4.dp))
                        .background(shimmerBrush)
                )
            }
        }
    }
}

// ========== 闪烁动画效果 ==========

/**
 * ✨ 骨架屏闪烁动画效果
 */
@Composable
fun rememberShimmerBrush(isDarkTheme: Boolean): Brush {
    // The middle color is lighter than the two ends, and this lighter stop forms the bright band
    // that sweeps across each block.
    val shimmerColors = if (isDarkTheme) {
        listOf(
            Color(0xFF3F342F),
            Color(0xFF4A3F3A),
            Color(0xFF3F342F)
        )
    } else {
        listOf(
            Color(0xFFE0E0E0),
            Color(0xFFF5F5F5),
            Color(0xFFE0E0E0)
        )
    }

    val transition = rememberInfiniteTransition(label = "shimmer")
    // The offset runs linearly from 0 to 1000 over 1200ms; Restart jumps it straight back to 0
    // instead of reversing.
    val translateAnim by transition.animateFloat(
        initialValue = 0f,
        targetValue = 1000f,
        animationSpec = infiniteRepeatable(
            animation = tween(
                durationMillis = 1200,
                easing = LinearEasing
            ),
            repeatMode = RepeatMode.Restart
        ),
        label = "shimmer_translate"
    )

    // The gradient spans a 500px diagonal in the block's own pixels: at 0 it runs from (-500,-500)
    // to (0,0), and at 1000 from (500,500) to (1000,1000). Past its ends the default clamp mode
    // repeats the end color, which matches the start color, so the rest of the block stays the
    // base shade.
    return Brush.linearGradient(
        colors = shimmerColors,
        start = Offset(translateAnim - 500f, translateAnim - 500f),
        end = Offset(translateAnim, translateAnim)
    )
}


/**
 * 🎨 通用图片骨架屏
 */
@Composable
fun ImageSkeleton(
    isDarkTheme: Boolean,
    scale: Float,
    aspectRatio: Float = 16f / 9f
) {
    val shimmerBrush = rememberShimmerBrush(isDarkTheme)

    // sizeIn caps the block at 600x500 scaled dp, and aspectRatio then fixes the other side; at
    // scale 1 and 16:9, a full 600dp width gives a height of 337.5dp, which stays under the cap.
    // The content lambda is empty, so only the shimmer shows.
    Box(
        modifier = Modifier
            .sizeIn(
                maxWidth = (600 * scale).dp,
                maxHeight = (500 * scale).dp
            )
            .aspectRatio(aspectRatio)
            .clip(RoundedCornerShape((12 * scale).dp))
            .background(shimmerBrush),
        contentAlignment = Alignment.Center
    ) {
    }
}
