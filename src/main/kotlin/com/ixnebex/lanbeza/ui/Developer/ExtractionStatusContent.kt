/*
 * Renders the inside of the layer 2 extraction control, choosing a busy or idle layout from
 * ChangeURLState.isExtractingLayer2. While extracting it shows a white progress spinner and the
 * extracting-both-services text; otherwise a Security icon and the extract-messages text. Spinner,
 * icon and gap sizes are multiplied by scale.
 */
package com.ixnebex.lanbeza.ui.Developer

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Security
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.ixnebex.lanbeza.ViewModels.ChangeURLState
import com.ixnebex.lanbeza.ui.theme.Strings

internal class ExtractionStatusContent(
    private val state: ChangeURLState,
    private val scale: Float,
    private val currentLocaleState: State<String>
) {
    @Composable
    operator fun invoke(button: RowScope) {
        // Read once per composition, so a locale change recomposes whichever branch is showing
        // with the new text.
        val localeCurrent = currentLocaleState.value
        // Flipping isExtractingLayer2 swaps the spinner for the icon.
        if (state.isExtractingLayer2) {
            // Loading state
            CircularProgressIndicator(
                modifier = Modifier.size((16.dp) * scale),
                color = Color.White
            )
            // The gap beside the spinner is 12dp before scaling, wider than the 8dp gap next to
            // the idle icon.
            Spacer(modifier = Modifier.width((12.dp) * scale))
            // Neither branch's text sets fontSize, so unlike the spinner, icon and gaps its size
            // is not multiplied by scale.
            Text(
                text = Strings.extractingBothServices(localeCurrent),
                fontWeight = FontWeight.Medium
            )
        } else {
            // Normal state
            Icon(
                imageVector = Icons.Default.Security,
                contentDescription = null,
                modifier = Modifier.size((16.dp) * scale)
            )
            Spacer(modifier = Modifier.width((8.dp) * scale))
            Text(
                text = Strings.extractLayer2Messages(localeCurrent),
                fontWeight = FontWeight.Medium
            )
        }
    }
}
