/*
 * Builds a Compose TextStyle from a weight and size, taking its font family from
 * LocalRobotoFamily, which VPNTheme provides.
 */
package com.ixnebex.lanbeza.ui.theme

import androidx.compose.runtime.Composable
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.sp

@Composable
fun textStyle(
    fontWeight: FontWeight? = FontWeight.Normal,
    fontSize: TextUnit = 15.sp
): TextStyle {
    // A null fontWeight is passed through as given.
    return TextStyle(
        fontSize = fontSize,
        fontWeight = fontWeight,
        fontFamily = LocalRobotoFamily.current
    )
}
