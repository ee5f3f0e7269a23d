package com.ixnebex.lanbeza.ui.SupportCentre

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.text.KeyboardActionScope
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ixnebex.lanbeza.ui.theme.Strings
import com.ixnebex.lanbeza.ui.theme.getFontForLocale
import lanbeza.composeapp.generated.resources.Res
import lanbeza.composeapp.generated.resources.searchAnnouncement
import org.jetbrains.compose.resources.painterResource

/**
 * Reading value during composition subscribes the caller to colour changes.
 */
fun animatedTextColorValue(animatedTextColor: State<Color>): Color {
    return animatedTextColor.value
}

/**
 * Decoration for the search text field. All sizes are multiplied by scale, so a scale of 1.5 gives
 * a 27dp icon and 24sp placeholder text.
 */
@Composable
private fun searchFieldDecoration(
    scale: Float,
    searchQuery: MutableState<String>,
    currentLocale: State<String>,
    innerTextField: @Composable () -> Unit,
) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Icon(
            painter = painterResource(Res.drawable.searchAnnouncement),
            contentDescription = "Search Icon",
            modifier = Modifier.size(18.dp * scale),
            tint = SupportCentreColors.searchIconColor
        )
        Spacer(modifier = Modifier.width(16.dp * scale))

        // weight(1f) gives the placeholder and text whatever width is left after the icon and
        // spacer.
        Box(modifier = Modifier.weight(1f)) {
            // Placeholder text shown while the search query is empty
            val searchQueryValue = searchQueryOf(searchQuery)
            if (searchQueryValue.isEmpty()) {
                Text(
                    text = Strings.helpCentre8(currentLocaleOf(currentLocale)),
                    style = TextStyle(
                        color = SupportCentreColors.searchIconColor,
                        fontSize = 16.sp * scale,
                        fontWeight = FontWeight.Normal,
                        fontFamily = getFontForLocale(currentLocaleOf(currentLocale))
                    )
                )
            }
            // The text field contract requires innerTextField to be called exactly once. It is
            // placed after the placeholder so the field draws on top of it.
            innerTextField()
        }
    }
}

/**
 * Does nothing when no keyboard controller is available.
 */
private fun keyboardHideAction(
    keyboardController: SoftwareKeyboardController?,
    keyboardActionScope: KeyboardActionScope
) {
    keyboardController?.hide()
}

private fun searchQueryChange(searchQuery: MutableState<String>, newQuery: String) {
    setSearchQuery(searchQuery, newQuery)
}
