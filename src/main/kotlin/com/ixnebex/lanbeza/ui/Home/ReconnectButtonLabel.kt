/*
 * Draws the localized reconnect label as centered, white, medium-weight text, with its font family
 * chosen from the current locale and its size scaled by the scale factor given at construction.
 */
package com.ixnebex.lanbeza.ui.Home

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp
import com.ixnebex.lanbeza.ui.theme.Strings
import com.ixnebex.lanbeza.ui.theme.getFontForLocale

internal class ReconnectButtonLabel(private val scale: Float, private val currentLocale: State<String>) {
    @Composable
    operator fun invoke(buttonScope: RowScope) {
        // Reading currentLocale.value during composition subscribes to that State, so a locale
        // change recomposes the label with new text and font.
        val text = Strings.reconnect(currentLocale.value)
        val fontFamily = getFontForLocale(currentLocale.value)
        // Font size scales linearly from 18sp, so a scale of 1.5 gives 27.sp.
        Text(
            text = text,
            style = TextStyle(
                color = Color.White,
                fontSize = (18 * scale).sp,
                fontWeight = FontWeight.Medium,
                fontFamily = fontFamily,
                textAlign = TextAlign.Center
            )
        )
    }
}
