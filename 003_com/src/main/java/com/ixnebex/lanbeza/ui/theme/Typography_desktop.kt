package com.ixnebex.lanbeza.ui.theme

import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.platform.Font

@Composable
fun rememberChineseFontFamily(): FontFamily {
    // Paths are loaded as classpath resources rather than through Res; this family also registers
    // SemiBold, which Roboto lacks.
    return FontFamily(
        Font("font/notosanssc_regular.ttf", weight = FontWeight.Normal),
        Font("font/notosanssc_medium.ttf", weight = FontWeight.Medium),
        Font("font/notosanssc_semibold.ttf", weight = FontWeight.SemiBold),
        Font("font/notosanssc_bold.ttf", weight = FontWeight.Bold),
    )
}
