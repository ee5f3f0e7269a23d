/*
 * Renders the localized cancel label as semi-bold orange text in the Roboto family from
 * LocalRobotoFamily, with its size derived from a 16sp base multiplied by the caller's scale.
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
 * Reading currentLocale.value during composition makes the label recompose on a locale change; a
 * scale of 1.25 gives 20sp.
 */
@Composable
fun RowScope.CancelButtonText(
    scale: Float,
    currentLocale: State<String>
) {
    Text(
        text = Strings.cancel(currentLocale.value),
        color = Color(0xFFC2780A),
        fontSize = 16.sp * scale,
        fontWeight = FontWeight.SemiBold,
        fontFamily = LocalRobotoFamily.current
    )
}
