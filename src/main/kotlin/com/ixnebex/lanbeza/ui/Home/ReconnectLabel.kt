/*
 * Renders the localized reconnect caption as white, medium-weight, centered text inside a Row.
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
import com.ixnebex.lanbeza.ui.theme.LocalRobotoFamily

/**
 * scale multiplies the 18sp base size, so 0.5 yields 9sp.
 */
@Composable
private fun RowScope.ReconnectLabel(scale: Float,
                                    currentLocale: State<String>) {
    // Reading the locale state here recomposes the label when the language changes.
    val reconnectText = Strings.reconnect(currentLocale.value)
    Text(
        text = reconnectText,
        style = TextStyle(
            color = Color.White,
            fontSize = 18.sp * scale,
            fontWeight = FontWeight.Medium,
            textAlign = TextAlign.Center,
            fontFamily = LocalRobotoFamily.current
        )
    )
}
