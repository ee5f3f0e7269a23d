/*
 * Renders the inside of a row control for the backend layer toggle: an icon and a localized label,
 * both picked from the shared ChangeURLState. Icon, gap and font sizes are all multiplied by
 * scale.
 */
package com.ixnebex.lanbeza.ui.Developer

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CloudSync
import androidx.compose.material.icons.filled.Security
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ixnebex.lanbeza.ViewModels.ChangeURLState
import com.ixnebex.lanbeza.ui.theme.Strings

internal class BackendStatusContent(
    private val state: ChangeURLState,
    private val scale: Float,
    private val currentLocaleState: State<String>
) {
    @Composable
    operator fun invoke(button: RowScope) {
        // Reading the State value inside the composable means a locale change recomposes this
        // content with the new strings.
        val localeCurrent = currentLocaleState.value
        val icon = if (state.isBackendLayer2) Icons.Default.CloudSync else Icons.Default.Security
        // With scale 1.5 the icon is 24dp, the gap 12dp and the text 21sp.
        Icon(
            imageVector = icon,
            contentDescription = null,
            modifier = Modifier.size((16.dp) * scale)
        )
        Spacer(modifier = Modifier.width((8.dp) * scale))
        // Branch order matters: being on layer 2 wins even if no message exists; otherwise a
        // non-null layer2BackendMessage offers the switch, and with neither the not-available text
        // shows.
        val text = when {
            state.isBackendLayer2 -> Strings.switchBackendToLayer1(localeCurrent)
            state.layer2BackendMessage != null -> Strings.switchBackendToLayer2(localeCurrent)
            else -> Strings.backendLayer2NotAvailable(localeCurrent)
        }
        Text(
            text = text,
            fontSize = (14.sp) * scale,
            fontWeight = FontWeight.Medium
        )
    }
}
