package com.ixnebex.lanbeza.ui.ReferralSystem

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ixnebex.lanbeza.ui.theme.DarkC2C2C2
import com.ixnebex.lanbeza.ui.theme.Strings
import com.ixnebex.lanbeza.ui.theme.getFontForLocale
import lanbeza.composeapp.generated.resources.LeftArrowIcon
import lanbeza.composeapp.generated.resources.Res
import org.jetbrains.compose.resources.painterResource

/**
 * The icon size follows scale: 24dp at 1.0, 36dp at 1.5.
 */
@Composable
private fun TopBarBackIcon(isDarkTheme: Boolean, scale: Float) {
    Icon(
        painter = painterResource(Res.drawable.LeftArrowIcon),
        contentDescription = "Back",
        modifier = Modifier.size(24.dp * scale),
        tint = if (isDarkTheme) Color(0xFFFFFFFF) else Color(0xFF1A1A1A)
    )
}

/**
 * 邀请码FAQ面板组件
 */
@Composable
private fun AnimatedVisibilityScope.ReferralProgramFaqPanel(
    scale: Float,
    isDarkTheme: Boolean,
    currentLocale: String
) {
    val backgroundColor = if (isDarkTheme) Color(0xFF3F342E) else Color(0xFFFAFAFA)
    
    // Clip comes before background so the fill is drawn inside the shape. Only the bottom corners
    // are rounded; the top edge stays square.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(
                bottomStart = 12.dp * scale,
                bottomEnd = 12.dp * scale
            ))
            .background(backgroundColor)
    ) {
        // Thickness is not multiplied by scale, so the divider stays 1dp while everything else
        // grows or shrinks.
        HorizontalDivider(
            modifier = Modifier.fillMaxWidth(),
            thickness = 1.dp,
            color = if (isDarkTheme) Color(0xFF7C7171).copy(alpha = 0.3f) else Color(0xFFD2D2D2)
        )
        
        // The FAQ text and the font are both picked from the same locale string.
        val faqText = Strings.referralFAQContent(currentLocale)
        val font = getFontForLocale(currentLocale)
        val textColor = if (isDarkTheme) DarkC2C2C2 else Color(0xFF6E6A6A)
        
        // Line height stays 1.5 times the font size at every scale. At scale 1.25 that is 20sp
        // text on 30sp lines.
        Text(
            text = faqText,
            modifier = Modifier
                .fillMaxWidth()
                .padding(12.dp * scale),
            style = TextStyle(
                color = textColor,
                fontSize = 16.sp * scale,
                fontWeight = FontWeight.Normal,
                fontFamily = font,
                lineHeight = 24.sp * scale
            )
        )
    }
}
