/*
 * Renders one text, the localized use label with the loopback address appended, at a 12.sp base
 * font size multiplied by scale.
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

/** Button content: localized "use" label followed by the loopback address, sized by [scale]. */
class LocalhostAddressText(
    private val scale: Float,
    private val currentLocaleState: State<String>
) {
    @Composable
    operator fun invoke(
        scope: RowScope
    ) {
        // The address is appended with no separator, so any space before it must come from the
        // localized string. Reading the locale state here recomposes the text when the locale
        // changes, and scale 2 gives 24.sp.
        Text(
            text = Strings.use(
                currentLocaleState.value
            ) + "127.0.0.1",
            color = Color.Unspecified,
            fontSize = 12.sp.times(scale),
            fontWeight = FontWeight.Medium,
            modifier = Modifier,
            letterSpacing = TextUnit.Unspecified
        )
    }
}
