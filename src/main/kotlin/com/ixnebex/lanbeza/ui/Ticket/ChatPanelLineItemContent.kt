/*
 * Renders one line of log or stack-trace text inside a lazy list, picking its colour from keywords
 * in the line and from the theme. Font size and line height are multiplied by a shared scale
 * factor, and a monospace font keeps columns aligned.
 */
package com.ixnebex.lanbeza.ui.Ticket

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.sp

class ChatPanelLineItemContent(
    private val items: List<String>,
    private val scale: Float,
    private val isDarkTheme: Boolean
) {
    @Composable
    fun LazyItemScope.invoke(index: Int) {
        val line = items[index]
        Text(
            text = line,
            modifier = Modifier.fillMaxWidth(),
            style = TextStyle(
                color = when {
                    // The first matching branch wins, so a line containing both "Error" and "at "
                    // gets the error colour rather than the frame colour.
                    line.contains("Exception") || line.contains("Error") -> if (isDarkTheme) Color(0xFFFF6B6B) else Color(0xFFD32F2F)
                    line.contains("at ") -> if (isDarkTheme) Color(0xFF4ECDC4) else Color(0xFF1976D2)
                    line.contains("Caused by") -> if (isDarkTheme) Color(0xFFFFD93D) else Color(0xFFF57C00)
                    else -> if (isDarkTheme) Color.White.copy(alpha = 0.87f) else Color(0xFF424242)
                },
                fontSize = 12.sp * scale,
                fontFamily = FontFamily.Monospace,
                lineHeight = 16.sp * scale
            )
        )
    }
}
