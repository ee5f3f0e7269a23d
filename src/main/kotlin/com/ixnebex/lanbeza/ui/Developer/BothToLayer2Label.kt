/*
 * Renders one medium-weight label with the localized both-to-layer-2 text, sized 14sp times scale.
 */
package com.ixnebex.lanbeza.ui.Developer

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.ixnebex.lanbeza.ui.theme.Strings

internal class BothToLayer2Label(
    private val scale: Float,
    private val currentLocaleState: State<String>
) {
    @Composable
    operator fun invoke(button: RowScope) {
        // Reading the locale State inside the composable ties recomposition to locale changes, so
        // the label follows the active language.
        val localeCurrent = currentLocaleState.value
        val bothToLayer2Text = Strings.bothToLayer2(localeCurrent)
        Text(
            bothToLayer2Text,
            fontSize = (14.sp) * scale,
            fontWeight = FontWeight.Medium
        )
    }
}
