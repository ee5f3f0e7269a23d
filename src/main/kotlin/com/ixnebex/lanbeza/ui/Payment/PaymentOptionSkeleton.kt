/*
 * Draws placeholder cards for a grid of payment options, each with a shimmer that sweeps across
 * its inner shapes. Each card paints an icon square, a text bar and a small dot with one diagonal
 * gradient brush, whose start and end points move with an infinite animation. The grid composable
 * splits skeletonCount cards into rows of columnsCount and pads a short last row with weighted
 * spacers so every card keeps the same width. All sizes and gaps are multiplied by scale, and
 * isDarkTheme picks the colour set.
 */
package com.ixnebex.lanbeza.ui.Payment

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
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

@Composable
fun PaymentOptionSkeletonCard(
    isDarkTheme: Boolean,
    scale: Float,
    modifier: Modifier = Modifier
) {
    // The middle colour is lighter than the two ends, which gives a bright band between darker
    // edges.
    val shimmerColors = if (isDarkTheme) {
        listOf(Color(0xFF3D3733), Color(0xFF4A453F), Color(0xFF3D3733))
    } else {
        listOf(Color(0xFFE0E0E0), Color(0xFFF5F5F5), Color(0xFFE0E0E0))
    }

    val transition = rememberInfiniteTransition(label = "shimmer")
    // Each card runs its own transition: the value rises linearly from 0 to 1000 over 1200 ms,
    // then jumps back to 0 and repeats.
    val translateAnim by transition.animateFloat(
        initialValue = 0f,
        targetValue = 1000f,
        animationSpec = infiniteRepeatable(
            animation = tween(durationMillis = 1200, easing = LinearEasing),
            repeatMode = RepeatMode.Restart
        ),
        label = "shimmer"
    )

    // The gradient spans a fixed 500-pixel diagonal that ends at (t, t). For example, t = 700
    // gives (200, 200) to (700, 700). Outside that span the default clamp tile mode extends the
    // end colours, so only the moving band changes.
    val brush = Brush.linearGradient(
        colors = shimmerColors,
        start = Offset(translateAnim - 500f, translateAnim - 500f),
        end = Offset(translateAnim, translateAnim)
    )

    // The outer box has a plain, fixed background. Only the inner shapes use the animated brush.
    Box(
        modifier = modifier
            .fillMaxWidth()
            .height(150.dp * scale)
            .clip(RoundedCornerShape(18.dp))
            .background(if (isDarkTheme) Color(0xFF3D3733) else Color(0xFFE8E8E8))
    ) {
        // The column is given the same height as the card, so Arrangement.Center centres the three
        // placeholders vertically.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .height(150.dp * scale),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Icon placeholder
            Box(
                modifier = Modifier
                    .size(40.dp * scale)
                    .clip(RoundedCornerShape(8.dp))
                    .background(brush)
            )
            
            Spacer(modifier = Modifier.height(16.dp * scale))
            
            // Text placeholder
            Box(
                modifier = Modifier
                    .fillMaxWidth(0.6f)
                    .height(14.dp * scale)
                    .clip(RoundedCornerShape(4.dp))
                    .background(brush)
            )
            
            Spacer(modifier = Modifier.height(16.dp * scale))
            
            // Small circular placeholder
            Box(
                modifier = Modifier
                    .size(16.dp * scale)
                    .clip(CircleShape)
                    .background(brush)
            )
        }
    }
}

@Composable
fun PaymentOptionsSkeletonGrid(
    isDarkTheme: Boolean,
    scale: Float,
    columnsCount: Int,
    skeletonCount: Int = 4
) {
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(14.dp * scale),
        horizontalAlignment = Alignment.Start
    ) {
        // Ceiling division: with 5 cards and 2 columns, (5 + 1) / 2 = 3 rows.
        val rows = (skeletonCount + columnsCount - 1) / columnsCount
        for (rowIndex in 0 until rows) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(14.dp * scale),
                verticalAlignment = Alignment.Top
            ) {
                // Full rows hold columnsCount cards. The last row gets the remainder, for example
                // 5 - 2 * 2 = 1.
                val itemsInRow = minOf(columnsCount, skeletonCount - rowIndex * columnsCount)
                for (i in 0 until itemsInRow) {
                    // weight(1f) splits the row width equally among the cells, after the 14.dp
                    // gaps are taken out.
                    PaymentOptionSkeletonCard(
                        isDarkTheme = isDarkTheme,
                        scale = scale,
                        modifier = Modifier.weight(1f)
                    )
                }
                // Each missing card is replaced by a spacer of the same weight. A lone last-row
                // card in a 2-column grid therefore stays half width instead of stretching across
                // the row.
                for (i in 0 until (columnsCount - itemsInRow)) {
                    Spacer(modifier = Modifier.weight(1f))
                }
            }
        }
    }
}
