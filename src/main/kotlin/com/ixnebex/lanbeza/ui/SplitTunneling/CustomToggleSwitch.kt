package com.ixnebex.lanbeza.ui.SplitTunneling

import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/**
 * Small on/off switch for an app row: orange track when [isEnabled], grey when off. With
 * [enabled] false it is faded and taps do nothing.
 */
@Composable
fun CustomToggleSwitch(
    isEnabled: Boolean,
    enabled: Boolean = true,
    scale: Float = 1f,
    onToggle: () -> Unit
) {
    val trackWidth = 44.dp * scale
    val thumbSize = 20.dp * scale
    val padding = 2.dp * scale
    val thumbOffset by animateDpAsState(if (isEnabled) trackWidth - thumbSize - padding * 2 else 0.dp)
    val trackColor by animateColorAsState(if (isEnabled) Color(0xFFFF6F00) else Color(0xFFC8C8C8))
    Box(
        modifier = Modifier
            .size(width = trackWidth, height = thumbSize + padding * 2)
            .alpha(if (enabled) 1f else 0.5f)
            .clip(RoundedCornerShape(50))
            .background(trackColor)
            .clickable(enabled = enabled, onClick = onToggle)
            .padding(padding),
        contentAlignment = Alignment.CenterStart
    ) {
        Box(
            modifier = Modifier
                .offset(x = thumbOffset)
                .size(thumbSize)
                .clip(CircleShape)
                .background(Color.White)
        )
    }
}
