/*
 * Shows a modal confirmation dialog for deleting a ticket, drawing the locale from an injected
 * LocaleManager and the scale from a composition local. Rendering is handed to
 * DeleteConfirmationDialogContent, which receives the ticket, both callbacks and the preformatted
 * date and time text. A back press or an outside tap both route to onDismiss.
 */
package com.ixnebex.lanbeza.ui.Ticket.components

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.compose.foundation.shape.RoundedCornerShape
import com.ixnebex.lanbeza.Network.Ticket
import com.ixnebex.lanbeza.ui.LocalScaleFactor
import com.ixnebex.lanbeza.ui.theme.LocaleManager
import org.koin.compose.koinInject

@Composable
fun DeleteConfirmationDialog(
    isVisible: Boolean,
    ticket: Ticket,
    onDeleteConfirm: (Ticket) -> Unit,
    onDismiss: () -> Unit,
    isDarkTheme: Boolean,
    dateText: String,
    timeText: String
) {
    // These reads sit before the early return, so they run on every recomposition whether or not
    // the dialog is shown.
    val localeManager = koinInject<LocaleManager>()
    val currentLocale by localeManager.currentLocale.collectAsState()
    val scale = LocalScaleFactor.current

    // Returning removes the Dialog from composition and so closes it; since onDismiss does not
    // hide anything itself, the caller has to set isVisible to false there.
    if (!isVisible) return

    Dialog(
        onDismissRequest = onDismiss,
        properties = DialogProperties(
            dismissOnBackPress = true,
            dismissOnClickOutside = true
        )
    ) {
        // The card spans 80% of the dialog width. It is dark grey in the dark theme and white
        // otherwise.
        Card(
            modifier = Modifier.fillMaxWidth(0.8f),
            shape = RoundedCornerShape(10.dp),
            colors = CardDefaults.cardColors(
                containerColor = if (isDarkTheme) Color(0xFF2C2C2C) else Color.White
            )
        ) {
            DeleteConfirmationDialogContent(
                scale = scale,
                isDarkTheme = isDarkTheme,
                onDeleteConfirm = onDeleteConfirm,
                ticket = ticket,
                onDismiss = onDismiss,
                currentLocale = currentLocale,
                dateText = dateText,
                timeText = timeText
            )
        }
    }
}
