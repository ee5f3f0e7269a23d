package com.ixnebex.lanbeza.ui.NodeSystem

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
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/**适用于NodeList页面加载时显示*/
@Composable
fun NodeSkeletonLoadingContent(scale: Float) {
    // One transition drives every placeholder, so all blocks pulse together. Alpha runs 0.2 to 0.8
    // in 1000 ms, then back, so a full pulse takes 2 s.
    val infiniteTransition = rememberInfiniteTransition()
    val animatedAlpha by infiniteTransition.animateFloat(
        initialValue = 0.2f,
        targetValue = 0.8f,
        animationSpec = infiniteRepeatable(
            animation = tween(durationMillis = 1000, easing = LinearEasing),
            repeatMode = RepeatMode.Reverse
        )
    )
    // Every size here is multiplied by scale, but corner radii and the spacedBy gap stay fixed at
    // 4 dp and 10 dp.
    Column {
        /**顶栏布局*/
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(20.dp * scale),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            // The weight lets this row take whatever width the padding leaves.
            Row(
                modifier = Modifier.weight(1f),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start
            ) {
                Box(
                    modifier = Modifier
                        .width(40.dp * scale)
                        .height(28.dp * scale)
                        .background(
                            color = Color.Gray.copy(alpha = animatedAlpha),
                            shape = RoundedCornerShape(4.dp)
                        )
                )
                Spacer(modifier = Modifier.width(10.dp * scale))
                // The weighted bar stretches between the fixed 40 dp block and the 18 dp circle.
                Box(
                    modifier = Modifier
                        .weight(1f)
                        .height(28.dp * scale)
                        .background(
                            color = Color.Gray.copy(alpha = animatedAlpha),
                            shape = RoundedCornerShape(4.dp)
                        )
                )
                Spacer(modifier = Modifier.width(10.dp * scale))
                Box(
                    modifier = Modifier
                        .size(18.dp * scale)
                        .background(
                            color = Color.Gray.copy(alpha = animatedAlpha),
                            shape = CircleShape
                        )
                )
            }
        }
        /**菜单项布局*/
        /**菜单头布局*/
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .background(
                    color = Color.Gray.copy(alpha = animatedAlpha),
                    shape = RoundedCornerShape(4.dp)
                )
                .padding(horizontal = 20.dp * scale, vertical = 16.dp * scale),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The weight pushes the trailing circles to the right edge of the header.
            Row(
                modifier = Modifier.weight(1f),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start
            ) {
                // The header row is painted with the same pulsing alpha, so blocks drawn on it
                // look darker. At alpha 0.5, a block over the background shows about 0.75
                // coverage.
                Box(
                    modifier = Modifier
                        .width(40.dp * scale)
                        .height(28.dp * scale)
                        .background(
                            color = Color.Gray.copy(alpha = animatedAlpha),
                            shape = RoundedCornerShape(4.dp)
                        )
                )
                Column(
                    modifier = Modifier.padding(start = 10.dp * scale)
                ) {
                    // The padding comes before the background, so only the inner part is painted.
                    // At scale 1 that is 20 − 8 = 12 dp of bar, with the gap above it.
                    Box(
                        modifier = Modifier
                            .width(120.dp * scale)
                            .height(20.dp * scale)
                            .padding(top = 8.dp * scale)
                            .background(
                                color = Color.Gray.copy(alpha = animatedAlpha),
                                shape = RoundedCornerShape(4.dp)
                            )
                    )
                    Spacer(modifier = Modifier.height(5.dp * scale))
                    // Same as above with the padding at the bottom, so 12 dp of bar at scale 1
                    // sits above an 8 dp gap.
                    Box(
                        modifier = Modifier
                            .width(80.dp * scale)
                            .height(20.dp * scale)
                            .padding(bottom = 8.dp * scale)
                            .background(
                                color = Color.Gray.copy(alpha = animatedAlpha),
                                shape = RoundedCornerShape(4.dp)
                            )
                    )
                }
            }
            // spacedBy also adds its gap around the Spacer. At scale 1 the circles are 10 + 5 + 10
            // = 25 dp apart.
            Row(
                horizontalArrangement = Arrangement.spacedBy(10.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Box(
                    modifier = Modifier
                        .size(18.dp * scale)
                        .background(
                            color = Color.Gray.copy(alpha = animatedAlpha),
                            shape = CircleShape
                        )
                )
                Spacer(modifier = Modifier.width(5.dp * scale))
                Box(
                    modifier = Modifier
                        .size(18.dp * scale)
                        .background(
                            color = Color.Gray.copy(alpha = animatedAlpha),
                            shape = CircleShape
                        )
                )
            }
        }
    }
}
