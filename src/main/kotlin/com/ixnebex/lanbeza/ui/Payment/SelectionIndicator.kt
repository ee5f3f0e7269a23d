/*
 * Draws a round selection marker for a payment option, sized by the scale factor. When selected, a
 * fixed icon fills the 24dp box. Otherwise a smaller grey ring is shown, and tapping it calls
 * onSelected.
 */
package com.ixnebex.lanbeza.ui.Payment

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.unit.dp
import lanbeza.composeapp.generated.resources.Res
import lanbeza.composeapp.generated.resources.paymentOptionSelect
import org.jetbrains.compose.resources.painterResource

/**
 * Only the unselected state takes taps, because the selected icon has no click handler.
 */
@Composable
fun SelectionIndicator(
    isSelected: Boolean,
    scale: Float,
    onSelected: () -> Unit,
) {
    Box(
        modifier = Modifier.size(24.dp * scale),
        contentAlignment = Alignment.Center
    ) {
        if (isSelected) {
            // Color.Unspecified keeps the drawable's own colors instead of applying a theme tint.
            Icon(
                painterResource(Res.drawable.paymentOptionSelect),
                null,
                modifier = Modifier.fillMaxSize(),
                tint = Color.Unspecified
            )
        } else {
            // Indication null means taps show no ripple. This 16dp box sits centered in the 24dp
            // parent; for example, scale 1.5 gives 24dp inside 36dp.
            Box(
                modifier = Modifier
                    .size(16.dp * scale)
                    .clickable(
                        interactionSource = remember { MutableInteractionSource() },
                        indication = null,
                        onClick = onSelected
                    ),
                contentAlignment = Alignment.TopStart
            ) {
                // 使用 Canvas 绘制一个灰色的圆环（未选中状态）
                Canvas(modifier = Modifier.fillMaxSize()) {
                    // The stroke is centered on a radius of half the shorter side, so half its
                    // width lies outside the box. At scale 1, the 2dp ring spills 1dp out.
                    drawCircle(
                        color = Color(0xFFC2C2C2),
                        radius = size.minDimension / 2,
                        style = Stroke(width = 2.dp.toPx() * scale)
                    )
                }
            }
        }
    }

}
