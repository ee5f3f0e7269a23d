package com.ixnebex.lanbeza.ui.AI

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ixnebex.lanbeza.ui.theme.Strings
import com.ixnebex.lanbeza.ui.theme.getFontForLocale
import lanbeza.composeapp.generated.resources.Res
import lanbeza.composeapp.generated.resources.aiTime
import org.jetbrains.compose.resources.painterResource

// Bubble shown while an image is being generated: a caption, a loading
// placeholder, and a row with an icon and a remaining-time label.
@Composable
fun ImageGenerationBubble(
        isDarkTheme: Boolean,
        scale: Float,
        currentLocale: String
) {
    Column(
            verticalArrangement = Arrangement.spacedBy(8.dp * scale),
            horizontalAlignment = Alignment.Start
    ) {
        // The same white or near-black colour pair is used for both texts and the icon tint, so
        // they change together.
        Text(
                text = Strings.creatingImage(currentLocale),
                color = if (isDarkTheme) Color.White else Color(0xFF1A1A1A),
                fontSize = 14.sp * scale,
                fontWeight = FontWeight.Normal,
                fontFamily = getFontForLocale(currentLocale)
        )
        // Width and height grow with scale but the 14.dp corner radius does not, so at scale 2 the
        // box is 600dp square with 14dp corners.
        HalftoneLoadingPlaceholder(
                Modifier.size(300.dp * scale).clip(RoundedCornerShape(14.dp))
        )
        Row(
                horizontalArrangement = Arrangement.spacedBy(6.dp * scale),
                verticalAlignment = Alignment.CenterVertically
        ) {
            // The icon has no content description, so accessibility services skip it and the label
            // beside it carries the meaning.
            Icon(
                    painter = painterResource(Res.drawable.aiTime),
                    contentDescription = null,
                    modifier = Modifier.size(14.dp * scale),
                    tint =
                            if (isDarkTheme) Color.White
                            else Color(0xFF1A1A1A)
            )
            // Italic applies only when the locale string equals "en" exactly; any other value,
            // such as "en-US", renders upright.
            Text(
                    text = Strings.estimatedRemainingTime(currentLocale),
                    color = if (isDarkTheme) Color.White else Color(0xFF1A1A1A),
                    fontSize = 14.sp * scale,
                    fontStyle =
                            if (currentLocale == "en") FontStyle.Italic
                            else FontStyle.Normal,
                    fontWeight = FontWeight.Normal,
                    fontFamily = getFontForLocale(currentLocale)
            )
        }
    }
}
