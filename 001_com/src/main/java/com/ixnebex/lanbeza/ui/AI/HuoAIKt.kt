package com.ixnebex.lanbeza.ui.AI

import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import lanbeza.composeapp.generated.resources.Res
import lanbeza.composeapp.generated.resources.leftArrowIcon
import org.jetbrains.compose.resources.painterResource

// Back arrow of the top bar, sized by the UI scale.
@Composable
private fun topBarBackIcon(isDarkTheme: Boolean, scale: Float) {
    val leftArrow = painterResource(Res.drawable.leftArrowIcon)
    // White in dark theme, otherwise an opaque near-black.
    val tint = if (isDarkTheme) Color.White else Color(0xFF1A1A1A)
    // Size grows linearly from 24dp, so a scale of 1.5 draws a 36dp arrow.
    Icon(
        painter = leftArrow,
        contentDescription = "Back",
        modifier = Modifier.size(24.dp * scale),
        tint = tint,
    )
}
