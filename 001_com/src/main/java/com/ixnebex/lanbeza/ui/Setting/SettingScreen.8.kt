package com.ixnebex.lanbeza.ui.Setting

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.unit.Dp

// This file shows part of the SettingScreen top-level declarations. This part holds the
// theme dropdown items and small state readers and writers used by the theme menu and
// the compact theme switch.
// Used here, declared in another part:
//   @Composable private fun ThemeDropdownMenuItemText(theme: ThemeMode, scale: Float, isDarkTheme: Boolean, currentLocale: State<String>)
@Composable
private fun ColumnScope.ThemeDropdownMenuItems(
    onThemeChange: (ThemeMode) -> Unit,
    scale: Float,
    isDarkTheme: Boolean,
    currentLocale: State<String>,
    expanded: MutableState<Boolean>
) {
    // One item per ThemeMode entry, in declaration order. A click reports the chosen theme first,
    // then closes the menu by clearing expanded.
    ThemeMode.entries.forEach { theme ->
        DropdownMenuItem(
            text = {
                ThemeDropdownMenuItemText(
                    theme = theme,
                    scale = scale,
                    isDarkTheme = isDarkTheme,
                    currentLocale = currentLocale
                )
            },
            onClick = {
                onThemeChange(theme)
                expanded.value = false
            }
        )
    }
}

/**
 * Reading value inside composition subscribes the caller, so it recomposes whenever the locale
 * string changes. The readers below behave the same way.
 */
private fun currentLocaleName(currentLocale: State<String>): String = currentLocale.value

private fun isThemeDropdownExpanded(expanded: MutableState<Boolean>): Boolean =
    expanded.value

private fun setThemeDropdownExpanded(
    expanded: MutableState<Boolean>,
    value: Boolean
) {
    // Writing the state recomposes everything that reads expanded.
    expanded.value = value
}

private fun themeDisplayNameLocale(currentLocale: State<String>): String = currentLocale.value

private fun trackColorValue(trackColor: State<androidx.compose.ui.graphics.Color>): androidx.compose.ui.graphics.Color =
    trackColor.value

private fun thumbOffsetValue(thumbOffset: State<Dp>): Dp = thumbOffset.value
