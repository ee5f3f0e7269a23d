/*
 * Renders the localized use-original label as a single text. Its 14.sp base font size is
 * multiplied by scale, matching the edit-config label rather than the 12.sp of the address texts.
 */
package com.ixnebex.lanbeza.ui.Developer

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.sp
import com.ixnebex.lanbeza.ui.theme.Strings

/** Button content: localized "use original" label, sized by [scale]. */
class UseOriginalButtonContent(
    private val scale: Float,
    private val currentLocaleState: State<String>
) {
    @Composable
    operator fun invoke(
        scope: RowScope
    ) {
        // Reading the locale state's value recomposes the label when the locale changes, and scale
        // 1.5 gives a 21.sp font.
        Text(
            text = Strings.useOriginal(
                currentLocaleState.value
            ),
            color = Color.Unspecified,
            fontSize = 14.sp.times(scale),
            fontWeight = FontWeight.Medium,
            modifier = Modifier,
            letterSpacing = TextUnit.Unspecified
        )
    }
}
