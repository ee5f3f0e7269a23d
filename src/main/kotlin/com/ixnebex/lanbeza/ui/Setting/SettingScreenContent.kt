/*
 * Builds the settings screen shell and the pieces of its dropdown menus: the language choices that
 * switch the app locale, and the text for a theme choice. State arrives as Compose State and
 * MutableState holders, and small helpers read or write their values. Choosing a language calls
 * LocaleManager.setLocale and then sets the menu's expanded flag to false, so the menu closes.
 * Leaving for sign-in clears the optional-update dialog flag before navigating.
 */
package com.ixnebex.lanbeza.ui.Setting

import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import com.ixnebex.lanbeza.VPN.VPNManager
import com.ixnebex.lanbeza.ui.LocalResponsiveDimensions
import com.ixnebex.lanbeza.ui.theme.LocaleManager
import com.ixnebex.lanbeza.ui.theme.getFontForLocale
import kotlinx.coroutines.CoroutineScope

@Composable
internal fun settingScreenContent(
    isDarkTheme: Boolean,
    navController: NavController,
    currentLocale: State<String>,
    scale: Float,
    currentTheme: ThemeMode,
    onThemeChange: (ThemeMode) -> Unit,
    coroutineScope: CoroutineScope,
    vpnManager: VPNManager
) {
    BoxWithConstraints {
        // Padding values come from a CompositionLocal, so the enclosing tree must provide
        // LocalResponsiveDimensions.
        val responsivePadding = LocalResponsiveDimensions.current
        // maxWidth is only available inside BoxWithConstraints; 900 dp is the width breakpoint, so
        // a 1000 dp window counts as wide and an 800 dp one does not.
        val isWideScreen = maxWidth > 900.dp

        Surface(
            modifier = Modifier.fillMaxSize()
        ) {
            // Every screen parameter, plus the padding read above, is passed on to settingsContent
            // unchanged.
            settingsContent(isDarkTheme, navController, responsivePadding, currentLocale, scale, currentTheme, onThemeChange, coroutineScope, vpnManager)
        }
    }
}
/**
 * The dialog flag is set to false before navigate("auth"), so anything reading it sees the dialog
 * hidden when the auth route opens.
 */
internal fun settingScreenNavigateToAuth(navController: NavController, showOptionalUpdateDialog: MutableState<Boolean>) {
    showOptionalUpdateDialog.value = false
    navController.navigate("auth")
}

// Readers and writers for the settings screen's state holders
internal fun settingScreenLocale(currentLocale: State<String>): String = currentLocale.value

private fun settingScreenIsLoggedIn(isLoggedIn: State<Boolean>): Boolean = isLoggedIn.value

private fun settingScreenShowOptionalUpdateDialog(showOptionalUpdateDialog: MutableState<Boolean>): Boolean =
    showOptionalUpdateDialog.value

/**
 * Writing the MutableState makes any composable that read it recompose.
 */
private fun setSettingScreenShowOptionalUpdateDialog(showOptionalUpdateDialog: MutableState<Boolean>, value: Boolean) {
    showOptionalUpdateDialog.value = value
}

@Composable
internal fun ColumnScope.languageDropDownMenuItems(localeManager: LocaleManager, scale: Float, isDarkTheme: Boolean, currentLocale: State<String>, expanded: MutableState<Boolean>) {
    // Each label is fixed in its own language, but the font comes from the current locale rather
    // than the item's language, so both labels use the active locale's font.
    DropdownMenuItem(
        text = {
            Text(
                text = "中文",
                style = TextStyle(
                    fontSize = 20.sp * scale,
                    fontWeight = FontWeight.Medium,
                    fontFamily = getFontForLocale(languageDropDownMenuLocale(currentLocale)),
                    color = if (isDarkTheme) Color(0xFFCDCDCD) else Color(0xFF868686)
                )
            )
        },
        onClick = {
            localeManager.setLocale("cn")
            setLanguageDropDownMenuExpanded(expanded, false)
        }
    )
    // Works like the entry above: it sets the locale code "en" and then sets expanded to false.
    DropdownMenuItem(
        text = {
            Text(
                text = "English",
                style = TextStyle(
                    fontSize = 20.sp * scale,
                    fontWeight = FontWeight.Medium,
                    fontFamily = getFontForLocale(languageDropDownMenuLocale(currentLocale)),
                    color = if (isDarkTheme) Color(0xFFCDCDCD) else Color(0xFF868686)
                )
            )
        },
        onClick = {
            localeManager.setLocale("en")
            setLanguageDropDownMenuExpanded(expanded, false)
        }
    )
}

/**
 * Reading State.value during composition makes the menu recompose when the locale changes.
 */
private fun languageDropDownMenuLocale(currentLocale: State<String>): String = currentLocale.value

private fun languageDropDownMenuExpanded(expanded: MutableState<Boolean>): Boolean = expanded.value

private fun setLanguageDropDownMenuExpanded(expanded: MutableState<Boolean>, value: Boolean) {
    expanded.value = value
}

@Composable
internal fun ThemeDropdownMenuItemText(theme: ThemeMode, scale: Float, isDarkTheme: Boolean, currentLocale: State<String>) {
    // The displayed name comes from getThemeDisplayName. Size, weight and colour follow the same
    // rules as the language items, so the two menus look alike.
    Text(
        text = getThemeDisplayName(theme),
        style = TextStyle(
            fontSize = 20.sp * scale,
            fontWeight = FontWeight.Medium,
            fontFamily = getFontForLocale(themeDropdownMenuLocale(currentLocale)),
            color = if (isDarkTheme) Color(0xFFCDCDCD) else Color(0xFF868686)
        )
    )
}
