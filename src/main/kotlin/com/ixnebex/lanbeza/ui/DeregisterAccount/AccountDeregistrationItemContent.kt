/*
 * Builds the row content lambda for a lazy list of deregistration notes. For index i it shows a
 * bold "i+1. " number beside the title items[i], then the matching body text from contents, then a
 * gap before the next row. Every size is multiplied by scale, and text color follows isDarkTheme.
 * The font comes from the current locale each time the row composes.
 */
package com.ixnebex.lanbeza.ui.DeregisterAccount

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.ixnebex.lanbeza.ui.theme.getFontForLocale

fun AccountDeregistrationItemContent(
    items: List<String>,
    scale: Float,
    contents: List<String>,
    isDarkTheme: Boolean,
    currentLocale: State<String>
): @Composable LazyItemScope.(Int) -> Unit {
    return { i: Int ->
        val title = items[i]
        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top,
            modifier = Modifier
        ) {
            Text(
                text = "${i + 1}. ",
                color = if (isDarkTheme) Color.White else Color(0xFF1A1A1A),
                fontSize = 18.sp * scale,
                fontWeight = FontWeight.Companion.Bold,
                fontFamily = getFontForLocale(currentLocale.value)
            )
            Spacer(modifier = Modifier.Companion.width(8.dp * scale))
            Text(
                text = title,
                color = if (isDarkTheme) Color.White else Color(0xFF1A1A1A),
                fontSize = 18.sp * scale,
                fontWeight = FontWeight.Companion.Bold,
                fontFamily = getFontForLocale(currentLocale.value)
            )
        }
        Spacer(modifier = Modifier.Companion.height(8.dp * scale))
        // contents may be shorter than items; a missing entry shows an empty body instead of
        // failing.
        val item = contents.getOrNull(i) ?: ""
        Text(
            text = item,
            color = if (isDarkTheme) Color.White else Color(0xFF1A1A1A),
            fontSize = 16.sp * scale,
            fontFamily = getFontForLocale(currentLocale.value),
            lineHeight = (24.sp * scale)
        )
        Spacer(modifier = Modifier.Companion.height(26.dp * scale))
    }
}
