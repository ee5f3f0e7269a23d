/*
 * Renders the confirm label in white, centered text, with the string and font chosen from the held
 * locale State. Because invoke reads its value, the label recomposes when the locale changes.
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

class DisconnectDialogButtonLabel(
    private val scale: Float,
    private val currentLocale: State<String>
) {
    /**
     * Font size scales linearly from 16 sp, so a scale of 1.25 gives 20 sp. The RowScope argument
     * is not used.
     */
    @Composable
    operator fun invoke(rowScope: RowScope) {
        // 断开确认使用「确认」文案（Strings.confirm）
        Text(
            text = Strings.confirm(currentLocale.value),
            style = TextStyle(
                color = Color.White,
                fontSize = (16.sp.value * scale).sp,
                fontWeight = FontWeight.Medium,
                fontFamily = getFontForLocale(currentLocale.value),
                textAlign = TextAlign.Center
            )
        )
    }
}
