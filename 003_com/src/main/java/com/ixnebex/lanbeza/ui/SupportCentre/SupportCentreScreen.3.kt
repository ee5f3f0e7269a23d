package com.ixnebex.lanbeza.ui.SupportCentre

import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.unit.dp
import lanbeza.composeapp.generated.resources.Res
import lanbeza.composeapp.generated.resources.leftArrowIcon
import org.jetbrains.compose.resources.painterResource

// Back arrow icon and the triangular tail of a chat bubble.
@Composable
fun BackArrowIcon(isDarkTheme: Boolean, scale: Float) {
    Icon(
        painter            = painterResource(Res.drawable.leftArrowIcon),
        contentDescription = "Back",
        modifier           = Modifier.size(24.dp * scale),
        tint               = if (isDarkTheme) Color.White else Color(0xFF1A1A1A)
    )
}

fun DrawScope.drawBubble(isDarkTheme: Boolean) {
    // Tail points left: apex at the left edge's midpoint, base on the right edge from 1/6 to 5/6
    // of height, e.g. 10 to 50 for a 60px height.
    val trianglePath = Path().apply {
        moveTo(size.width, size.height / 6)
        lineTo(0f, size.height / 2)
        lineTo(size.width, size.height / 6 * 5)
        close()
    }
    drawPath(trianglePath, SupportCentreColors.bubbleBackground(isDarkTheme))

    // Open outline along the two slanted edges only
    val borderPath = Path().apply {
        // No close(), so the right base edge, where the tail joins the bubble, gets no stroke.
        moveTo(size.width, size.height / 6)
        lineTo(0f, size.height / 2)
        lineTo(size.width, size.height / 6 * 5)
    }
    drawPath(
        path  = borderPath,
        color = SupportCentreColors.bubbleBorder(isDarkTheme),
        style = Stroke(width = 0.5.dp.toPx())
    )
}
