/*
 * Renders the localized hide label at 12sp times scale, smaller than the 14sp used by the other
 * labels in this package.
 */
package com.ixnebex.lanbeza.ui.Developer

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.ixnebex.lanbeza.ui.theme.Strings

internal class HideLabel(
    private val scale: Float,
    private val currentLocaleState: State<String>
) {
    @Composable
    operator fun invoke(button: RowScope) {
        // Reading the locale State here recomposes the label whenever the language changes.
        val localeCurrent = currentLocaleState.value
        Text(
            text = Strings.hide(localeCurrent),
            fontSize = (12.sp) * scale,
            fontWeight = FontWeight.Medium
        )
    }
}
