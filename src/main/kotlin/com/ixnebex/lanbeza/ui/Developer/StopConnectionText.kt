/*
 * Renders the localized stop-connection label as a single text whose 12.sp base font size is
 * multiplied by scale.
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

/** Button content: localized "stop connection" label, sized by [scale]. */
class StopConnectionText(
    private val scale: Float,
    private val currentLocaleState: State<String>
) {
    /**
     * Invoked with the caller's RowScope, so the text becomes one child of that row.
     */
    @Composable
    operator fun invoke(
        scope: RowScope
    ) {
        // Reading the locale state's value here recomposes the label when the locale changes, and
        // scale 0.5 gives a 6.sp font.
        Text(
            text = Strings.stopConnection(
                currentLocaleState.value
            ),
            color = Color.Unspecified,
            fontSize = 12.sp.times(scale),
            fontWeight = FontWeight.Medium,
            modifier = Modifier,
            letterSpacing = TextUnit.Unspecified
        )
    }
}
