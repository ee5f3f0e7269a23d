/*
 * Renders one rounded dot per index up to totalDots and highlights the dot whose index equals
 * pagerState.currentPage. Reading currentPage during composition means each page change recomposes
 * the row. Width and colour then animate to their new targets over 300ms. totalDots is not checked
 * against the pager's page count, so no dot is highlighted when currentPage falls outside 0 until
 * totalDots, and zero dots leaves only the padded empty row.
 */
package com.ixnebex.lanbeza.ui

import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/**
 * One dot per page; the dot of the current page is wider and orange. Sizes follow
 * LocalScaleFactor.
 */
@Composable
fun DotsIndicator(
    totalDots: Int,
    pagerState: PagerState,
    modifier: Modifier = Modifier
) {
    // Dot sizes, spacing and the row padding are multiplied by the scale.
    val scale = LocalScaleFactor.current
    Row(
        modifier = modifier.padding(vertical = 12.dp * scale),
        horizontalArrangement = Arrangement.spacedBy(8.dp * scale),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Each animate*AsState call is remembered by its position in this loop, so dot i keeps its
        // own animation across recompositions.
        repeat(totalDots) { index ->
            val isSelected = index == pagerState.currentPage
            // The width target is 20dp for the selected dot and 8dp for the others, scaled; at
            // scale 1.5 that is 30dp against 12dp.
            val dotWidth by animateDpAsState(
                targetValue = if (isSelected) 20.dp * scale else 8.dp * scale,
                animationSpec = tween(durationMillis = 300, easing = FastOutSlowInEasing),
                label = "dotWidth"
            )
            val dotColor by animateColorAsState(
                targetValue = if (isSelected) Color(0xFFFF8C00) else Color(0xFFD9D9D9),
                animationSpec = tween(durationMillis = 300, easing = FastOutSlowInEasing),
                label = "dotColor"
            )
            // RoundedCornerShape(50) rounds by half the shorter side, so an 8 by 8 dot is a circle
            // and a 20 by 8 dot is a pill.
            Box(
                modifier = Modifier
                    .height(8.dp * scale)
                    .width(dotWidth)
                    .background(dotColor, RoundedCornerShape(50))
            )
        }
    }
}
