package com.ixnebex.lanbeza.ui.SplitTunneling

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.text.KeyboardActionScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.ixnebex.lanbeza.ViewModels.SplitTunnelingViewModel
import com.ixnebex.lanbeza.ui.theme.Strings
import com.ixnebex.lanbeza.ui.theme.getFontForLocale

// Pieces of the websites card on the split tunneling screen: the decoration of the
// website search and link fields with their placeholders, the keyboard-done handler
// for adding a website link, and the label of the add button.

@Composable
fun SearchPlaceholder(
    query: String,
    currentLocale: String,
    scale: Float,
    isDarkTheme: Boolean,
    innerTextField: @Composable () -> Unit
) {
    // The hint shows only while the query is empty. It and the field are emitted side by side into
    // the caller's layout, not stacked.
    if (query.isEmpty()) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The size follows the scale, so 16sp at a scale of 1.5 gives 24sp.
            Text(
                text = Strings.searchWebsite(currentLocale),
                style = TextStyle(
                    fontSize = 16.sp * scale,
                    color = if (isDarkTheme) Color(4288782753) else Color(4288190616),
                    fontFamily = getFontForLocale(currentLocale),
                    fontWeight = FontWeight.Normal
                )
            )
        }
    }
    // A decoration box must call innerTextField exactly once, so this runs whatever the query
    // holds.
    innerTextField()
}

// Adds a valid, non-empty link to the selected websites, clears the field and hides the keyboard.
fun KeyboardActionScope.addWebsiteLink(
    websiteLink: String,
    splitTunnelingViewModel: SplitTunnelingViewModel,
    onWebsiteLinkChange: (String) -> Unit,
    keyboardController: SoftwareKeyboardController?
) {
    // The empty check runs first, so isValidUrl never sees an empty string. On invalid input
    // nothing changes, and the text and keyboard stay so the link can be edited.
    if (websiteLink.isNotEmpty() && splitTunnelingViewModel.isValidUrl(websiteLink)) {
        splitTunnelingViewModel.addSelectedWebsite(websiteLink)
        onWebsiteLinkChange("")
        keyboardController?.hide()
    }
}

@Composable
fun LinkPlaceholder(
    websiteLink: String,
    currentLocale: String,
    scale: Float,
    isDarkTheme: Boolean,
    innerTextField: @Composable () -> Unit
) {
    // The Box stacks the hint and the field at the same start edge.
    Box(
        modifier = Modifier.fillMaxWidth(),
        contentAlignment = Alignment.CenterStart
    ) {
        if (websiteLink.isEmpty()) {
            Text(
                text = Strings.enterUrlHint(currentLocale),
                style = TextStyle(
                    fontSize = 16.sp * scale,
                    color = if (isDarkTheme) Color(4289769648) else Color(4285231744),
                    fontFamily = getFontForLocale(currentLocale),
                    fontWeight = FontWeight.Normal
                )
            )
        }
        innerTextField()
    }
}

@Composable
fun AddButtonLabel(currentLocale: String, scale: Float) {
    // The style sets no color, so the text takes the content color the enclosing button provides.
    Text(
        text = Strings.add(currentLocale),
        style = TextStyle(
            fontSize = 16.sp * scale,
            fontFamily = getFontForLocale(currentLocale),
            fontWeight = FontWeight.Bold
        )
    )
}
