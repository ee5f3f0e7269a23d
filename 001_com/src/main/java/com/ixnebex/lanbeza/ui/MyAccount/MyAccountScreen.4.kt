package com.ixnebex.lanbeza.ui.MyAccount

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ixnebex.lanbeza.ui.LocalScaleFactor
import com.ixnebex.lanbeza.ui.theme.LocaleManager
import com.ixnebex.lanbeza.ui.theme.getFontForLocale
import org.koin.compose.koinInject

/**
 * Square icon tile with a label underneath. The red dot is always drawn, since no parameter
 * controls it.
 */
@Composable
fun RadialButtonWithRedDotIndicator(
    painter: Painter,
    text: String,
    isDarkTheme: Boolean,
    onClick: () -> Unit
) {
    val localeManager = koinInject<LocaleManager>()
    // Collected as state so a locale change recomposes this and re-picks the label font.
    val currentLocale = localeManager.currentLocale.collectAsState()
    val scale = LocalScaleFactor.current
    Column(horizontalAlignment = Alignment.CenterHorizontally) {
        // Children draw in order, so the dot paints over the tile. Only the tile is clickable, not
        // the dot or the label. The gradient's center (15, 10) and radius 60 are raw pixels and
        // ignore scale. At density 3 the 162 px tile is only partly covered, and past the 0.68
        // stop the edge color fills the rest.
        Box(
            modifier = Modifier.size(54.dp * scale),
            contentAlignment = Alignment.TopStart
        ) {
            // ✅ Background + Image
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .clip(RoundedCornerShape(16.dp))
                    .background(
                    Brush.radialGradient(
                        colorStops = arrayOf(
                            0.01f to Color(0xFFFFF8C5),
                            0.68f to Color(0xFFFFE1C7),
                        ),
                        center = Offset(15f, 10f),
                        radius = 60f
                    )
                )

                    .clickable { onClick() },
                contentAlignment = Alignment.Center
            ) {
                Image(
                    painter = painter,
                    contentDescription = text,
                    modifier = Modifier.size(30.dp * scale)
                )
            }

            // ✅ Red Dot Indicator
            Box(
                modifier = Modifier
                    .align(Alignment.TopEnd)
                    .offset(x = 1.dp * scale, y = (-1).dp * scale)
                    .size(10.dp * scale)
                    .clip(CircleShape)
                    .background(Color.Red)
            )
        }

        Spacer(modifier = Modifier.height(12.dp * scale))

        val font = getFontForLocale(currentLocale.value)

        // Font size is 18.sp times scale, so it follows both the user's font setting and the scale
        // factor.
        Text(
            text = text,
            color = if (isDarkTheme) Color.White else Color(0xFF1A1A1A),
            fontSize = 18.sp * scale,
            fontWeight = FontWeight.Normal,
            fontFamily = font,
            textAlign = TextAlign.Center
        )
    }
}
