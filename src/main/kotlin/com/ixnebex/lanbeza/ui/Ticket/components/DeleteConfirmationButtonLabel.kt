/*
 * Renders the localized confirm label as white, centered, medium-weight text whose size follows
 * the scale factor and whose font follows the current locale.
 */
package com.ixnebex.lanbeza.ui.Ticket.components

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

@Composable
internal fun RowScope.DeleteConfirmationButtonLabel(scale: Float, currentLocale: State<String>) {
    // Reading currentLocale.value here subscribes the label to that State, so a locale change
    // recomposes it with new text and font. At scale 1.5 the size is 18 × 1.5 = 27sp.
    Text(
        Strings.confirm(currentLocale.value),
        style = TextStyle(
            color = Color.White,
            fontSize = 18.sp * scale,
            fontWeight = FontWeight.Medium,
            fontFamily = getFontForLocale(currentLocale.value),
            textAlign = TextAlign.Center
        )
    )
}
