package com.ixnebex.lanbeza.pullrefresh

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

internal val IndicatorSize = 40.dp
internal val ArcRadius = 7.5.dp
internal val StrokeWidth = 2.5.dp
private val Elevation = 6.dp

/**
 * Round indicator that follows the pull: an arrow growing with the pull, then a spinner while
 * refreshing. Put it at the top of the box that has [pullRefresh].
 */
@Composable
fun PullRefreshIndicator(
    refreshing: Boolean,
    state: PullRefreshState,
    modifier: Modifier = Modifier,
    backgroundColor: Color = Color.White,
    contentColor: Color = Color(0xFFFF6F00),
    scale: Boolean = false,
) {
    // The shadow only shows once the indicator has moved in, so it does not peek out at rest.
    val showElevation by remember(refreshing, state) {
        derivedStateOf { refreshing || state.position > 0.5f }
    }
    Box(
        modifier = modifier
            .size(IndicatorSize)
            .pullRefreshIndicatorTransform(state, scale)
            .shadow(if (showElevation) Elevation else 0.dp, CircleShape)
            .background(backgroundColor, CircleShape),
        contentAlignment = Alignment.Center
    ) {
        DragRefreshIndicator(state = state, color = contentColor)
    }
}

// Same indicator, taking the refreshing flag from the state.
@Composable
fun PullRefreshIndicator(
    state: PullRefreshState,
    modifier: Modifier = Modifier,
    backgroundColor: Color = Color.White,
    contentColor: Color = Color(0xFFFF6F00),
    scale: Boolean = false,
) {
    PullRefreshIndicator(state.refreshing, state, modifier, backgroundColor, contentColor, scale)
}

// Spinning arc shown while refreshing.
@Composable
fun CircularLoadingIndicator(
    modifier: Modifier = Modifier,
    color: Color = Color(0xFFFF6F00),
    strokeWidth: Dp = LoadingIndicatorDefaults.StrokeWidth,
) {
    CircularProgressIndicator(modifier = modifier, color = color, strokeWidth = strokeWidth)
}
