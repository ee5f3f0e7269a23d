/*
 * Renders the localized cancel label as a Compose Text. It reads the current locale from shared
 * State, so both the string and its font follow locale changes on recomposition.
 */
package com.ixnebex.lanbeza.ui.MyAccount

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.ixnebex.lanbeza.ui.theme.Strings
import com.ixnebex.lanbeza.ui.theme.getFontForLocale

class CancelButtonLabel(
    private val scale: Float,
    private val currentLocaleState: State<String>
) {
    @Composable
    operator fun invoke(rowScope: RowScope) {
        Text(
            Strings.cancel(locale = currentLocaleState.value),
            color = Color(0xFFC2780A),
            fontSize = 16.sp * scale,
            fontWeight = FontWeight.SemiBold,
            fontFamily = getFontForLocale(locale = currentLocaleState.value)
        )
    }
}
