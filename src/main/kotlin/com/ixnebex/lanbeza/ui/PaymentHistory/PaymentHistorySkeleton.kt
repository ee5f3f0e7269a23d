/*
 * Draws a loading placeholder shaped like a payment history card: a rounded, bordered box whose
 * fill and border colors switch on isDarkTheme, holding two rows of SkeletonEffect bars, each row
 * with one bar at the left edge and one pushed to the right.
 */
package com.ixnebex.lanbeza.ui.PaymentHistory

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.ixnebex.lanbeza.ui.SkeletonEffect

/**
 * Every padding, gap, border width and bar size is multiplied by scale, while the corner radii
 * stay fixed; at scale 1.5 the padding becomes 24dp and the border 0.75dp.
 */
@Composable
fun PaymentHistorySkeletonCard(isDarkTheme: Boolean, scale: Float) {
    // Clip comes before background so the fill follows the rounded corners, and padding comes last
    // so it insets the bars inside the border.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(14.dp))
            .background(if (isDarkTheme) Color(0xFF3F342F) else Color.White)
            .border(
                (0.5f * scale).dp,
                if (isDarkTheme) Color(0xFF483D37) else Color(0xFFE6E2E2),
                RoundedCornerShape(14.dp)
            )
            .padding((16 * scale).dp)
    ) {
        Column(modifier = Modifier.fillMaxWidth()) {
            // 上方两个条骨架
            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically
            ) {
                SkeletonEffect(
                    modifier = Modifier
                        .width((140 * scale).dp)
                        .height((20 * scale).dp),
                    isDarkTheme = isDarkTheme
                )
                // The weighted spacer takes all leftover width, pushing the next bar to the right
                // edge.
                Spacer(modifier = Modifier.weight(1f))
                SkeletonEffect(
                    modifier = Modifier
                        .width((60 * scale).dp)
                        .height((20 * scale).dp),
                    isDarkTheme = isDarkTheme
                )
            }

            Spacer(modifier = Modifier.height((14 * scale).dp))

            // 底部两个条骨架
            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically
            ) {
                SkeletonEffect(
                    modifier = Modifier
                        .width((120 * scale).dp)
                        .height((16 * scale).dp),
                    isDarkTheme = isDarkTheme
                )
                Spacer(modifier = Modifier.weight(1f))
                // At 30 units this bar is taller than its 16-unit neighbour, so the row's vertical
                // centering shifts the left bar down by 7 units.
                SkeletonEffect(
                    modifier = Modifier
                        .width((70 * scale).dp)
                        .height((30 * scale).dp)
                        .clip(RoundedCornerShape(5.dp)),
                    isDarkTheme = isDarkTheme
                )
            }
        }
    }
}
