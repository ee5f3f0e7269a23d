/*
 * Builds a Compose TextStyle from an optional weight, a size defaulting to 15 sp, and a font
 * family looked up from the given locale string.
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
    fontSize: TextUnit = 15.sp,
    currentLocale: String
): TextStyle {
    val currentFont = getFontForLocale(currentLocale)
    return TextStyle(
        fontSize = fontSize,
        fontWeight = fontWeight,
        fontFamily = currentFont
    )
}
