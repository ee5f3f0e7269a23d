/*
 * Draws the confirm button label of the blocked dialog as centered white medium-weight text,
 * taking the string and font from the current locale and scaling the size by the given factor.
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

/**
 * Content of the confirm button in BlockedDialog.
 */
internal class BlockedDialogButtonContent(
    private val scale: Float,
    private val currentLocale: State<String>
) {
    @Composable
    operator fun invoke(rowScope: RowScope) {
        // Reading currentLocale.value inside the composable subscribes it to that State, so a
        // locale change recomposes it with the new string and font.
        val text = Strings.temporarilyBlockedButton(currentLocale.value)
        // Font size is 18 sp times scale, so a scale of 1.5 gives 27 sp.
        Text(
            text = text,
            style = TextStyle(
                color = Color.White,
                fontSize = (18f * scale).sp,
                fontWeight = FontWeight.Medium,
                fontFamily = getFontForLocale(currentLocale.value),
                textAlign = TextAlign.Center
            )
        )
    }
}
