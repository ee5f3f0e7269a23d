package com.ixnebex.lanbeza.ui.HelpCentre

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
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ixnebex.lanbeza.ui.SupportCentre.SupportCentreColors
import com.ixnebex.lanbeza.ui.theme.Strings
import com.ixnebex.lanbeza.ui.theme.getFontForLocale
import lanbeza.composeapp.generated.resources.Res
import lanbeza.composeapp.generated.resources.leftArrowIcon
import lanbeza.composeapp.generated.resources.searchAnnouncement
import org.jetbrains.compose.resources.painterResource

@Composable
fun HelpCentreBackIcon(isDarkTheme: Boolean, scale: Float) {
    // Size scales with the screen factor, e.g. scale 1.5 gives 36dp.
    Icon(
        painter = painterResource(Res.drawable.leftArrowIcon),
        contentDescription = "Back",
        modifier = Modifier.size((24f * scale).dp),
        tint = if (isDarkTheme) Color.White else Color(0xFF1A1A1A)
    )
}

@Composable
fun HelpCentreSearchField(
    scale: Float,
    searchQuery: MutableState<String>,
    currentLocale: State<String>,
    innerTextField: @Composable () -> Unit
) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Icon(
            painter = painterResource(Res.drawable.searchAnnouncement),
            contentDescription = "Search Icon",
            modifier = Modifier.size((18f * scale).dp),
            tint = SupportCentreColors.searchIconColor
        )

        // Gap between the search icon and the text, scaled like the icon.
        Spacer(Modifier.width((16f * scale).dp))

        // Weight 1 gives the Box all row width left after the 18-scaled icon and 16-scaled spacer.
        Box(modifier = Modifier.weight(1f)) {
            // Placeholder shown while the query is empty
            if (searchQuery.value.isEmpty()) {
                Text(
                    text = Strings.helpCentre8(currentLocale.value),
                    style = TextStyle(
                        color = SupportCentreColors.searchIconColor,
                        fontSize = (16f * scale).sp,
                        fontWeight = FontWeight.Normal,
                        fontFamily = getFontForLocale(currentLocale.value)
                    )
                )
            }
            // Called exactly once, as a text field decoration requires, and after the placeholder
            // so the editable text draws above it in the Box.
            innerTextField()
        }
    }
}

private fun helpCentreHideKeyboard(
    keyboardController: SoftwareKeyboardController?,
    @Suppress("UNUSED_PARAMETER") keyboardActionScope: KeyboardActionScope
) {
    // With no keyboard controller this does nothing.
    keyboardController?.hide()
}

/**
 * Writing the state recomposes the field, so the placeholder hides as soon as the query is
 * non-empty.
 */
private fun helpCentreSearchQueryChanged(searchQuery: MutableState<String>, newQuery: String) {
    searchQuery.value = newQuery
}
