/*
 * Renders the localized save label as semi-bold white Roboto text, sized at 16sp times the
 * caller's scale, matching the cancel label in everything but color.
 */
package com.ixnebex.lanbeza.ui.MyAccount

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

import com.ixnebex.lanbeza.ui.theme.LocalRobotoFamily
import com.ixnebex.lanbeza.ui.theme.Strings

/**
 * The locale string is read from State during composition, so a change recomposes this text with
 * the string for the new locale.
 */
@Composable
fun RowScope.SaveButtonText(
    scale: Float,
    currentLocale: State<String>
) {
    Text(
        text = Strings.save(currentLocale.value),
        color = Color.White,
        fontSize = 16.sp * scale,
        fontWeight = FontWeight.SemiBold,
        fontFamily = LocalRobotoFamily.current
    )
}
