/*
 * Draws the full-width payment button with a localized label, sized by scale and colored for the
 * dark or light theme. The caller decides when it is enabled and what a click does; this
 * composable only passes isEnabled and onClick to Button and keeps no state of its own.
 */
package com.ixnebex.lanbeza.ui.Payment

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonColors
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ixnebex.lanbeza.ui.theme.Strings
import com.ixnebex.lanbeza.ui.theme.getFontForLocale

@Composable
fun PaymentButton(
    isEnabled: Boolean,
    currentLocale: String,
    scale: Float,
    onClick: () -> Unit,
    isDarkTheme: Boolean,
    horizontalPadding: Dp,
) {
    // The caller supplies the side padding, while the bottom gap grows with scale, so 20.dp at
    // scale 1.5 becomes 30.dp.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = horizontalPadding)
            .padding(bottom = 20.dp * scale),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // Disabled state keeps the same look as the enabled one
        val buttonColors = ButtonColors(
            containerColor = Color(0xFFFF6F00),
            contentColor = if (isDarkTheme) Color(0xFF2A2421) else Color.White,
            disabledContainerColor = Color(0xFFFF6F00),
            disabledContentColor = if (isDarkTheme) Color(0xFF2A2421) else Color.White
        )

        // The height scales too, so 55.dp at scale 1.2 gives 66.dp, but the 8.dp corner radius
        // stays fixed.
        Button(
            onClick = onClick,
            modifier = Modifier
                .fillMaxWidth()
                .height(55.dp * scale),
            enabled = isEnabled,
            shape = RoundedCornerShape(8.dp),
            colors = buttonColors
        ) {
            // The label sets its color directly to the same theme-based value as the content
            // colors. Its size is 18.sp times scale, and both the string and the font family come
            // from currentLocale.
            Text(
                text = Strings.makePayment(currentLocale),
                style = TextStyle(
                    color = if (isDarkTheme) Color(0xFF2A2421) else Color.White,
                    fontSize = 18.sp * scale,
                    fontWeight = FontWeight.Medium,
                    fontFamily = getFontForLocale(currentLocale)
                )
            )
        }
    }
}
