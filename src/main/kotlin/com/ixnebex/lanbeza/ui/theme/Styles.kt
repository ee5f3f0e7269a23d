/*
 * Builds a TextStyle whose font family is picked from the locale code, so text changes typeface
 * with the language.
 */
package com.ixnebex.lanbeza.ui.theme

import androidx.compose.runtime.Composable
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.sp

/**
 * A null fontWeight passes through unchanged, leaving the weight unset.
 */
@Composable
fun textStyle(fontWeight: FontWeight? = FontWeight.Normal,
              fontSize: TextUnit = 15.sp,
              currentLocale: String
): TextStyle {
    val fontForLocale = getFontForLocale(currentLocale)
    return TextStyle(
        fontSize = fontSize,
        fontWeight = fontWeight,
        fontFamily = fontForLocale
    )
}
