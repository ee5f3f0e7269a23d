/*
 * Renders an edit icon, a gap and the localized edit-config label side by side. Every size is
 * multiplied by the same scale, so the three parts stay in proportion, and the locale state
 * decides the label text.
 */
package com.ixnebex.lanbeza.ui.Developer

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ixnebex.lanbeza.ui.theme.Strings

/** Button content: edit icon followed by the localized "edit config" label, sized by [scale]. */
class EditConfigButtonContent(
    private val scale: Float,
    private val currentLocaleState: State<String>
) {
    /**
     * Called like a function with the caller's RowScope, so the three children are laid out in
     * that row in the order they are emitted.
     */
    @Composable
    operator fun invoke(
        scope: RowScope
    ) {
        val icon = Icons.Default.Edit
        val iconTextGap = 8.dp
        // Worked sizes: at scale 1.5 the icon is 24.dp, the gap 12.dp and the label font 21.sp.
        Icon(
            imageVector = icon,
            contentDescription = "Edit",
            modifier = Modifier.size(16.dp.times(scale))
        )
        Spacer(modifier = Modifier.width(iconTextGap.times(scale)))
        // Reading the locale state's value during composition makes this text recompose when the
        // locale changes.
        Text(
            text = Strings.editConfig(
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
