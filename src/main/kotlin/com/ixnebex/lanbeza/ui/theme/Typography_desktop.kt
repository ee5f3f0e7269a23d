package com.ixnebex.lanbeza.ui.theme

import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.platform.Font

@Composable
fun rememberChineseFontFamily(): FontFamily {
    // Paths are loaded as classpath resources rather than through Res; this family also registers
    // SemiBold, which Roboto lacks.
    // The Noto Sans SC files are not bundled in every build; without them the system fonts are used.
    if (Thread.currentThread().contextClassLoader?.getResource("font/notosanssc_regular.ttf") == null) {
        return FontFamily.Default
    }
    return FontFamily(
        Font("font/notosanssc_regular.ttf", weight = FontWeight.Normal),
        Font("font/notosanssc_medium.ttf", weight = FontWeight.Medium),
        Font("font/notosanssc_semibold.ttf", weight = FontWeight.SemiBold),
        Font("font/notosanssc_bold.ttf", weight = FontWeight.Bold),
    )
}
