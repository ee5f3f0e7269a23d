package com.ixnebex.lanbeza.ui.Home

import com.ixnebex.lanbeza.ui.theme.Strings

/**
 * App feature levels of the mode toggle; value is what the toggle stores and compares.
 */
enum class VpnAppMode(val value: Int) {
    REDUCED(0),
    NORMAL(1),
    ENHANCED(2)
}

// Labels of the three app modes, in the style of the Strings entries.
fun Strings.minimalMode(locale: String): String = when (locale) {
    "en" -> "Minimal"
    "cn" -> "精简"
    else -> "精简"
}

fun Strings.normalMode(locale: String): String = when (locale) {
    "en" -> "Normal"
    "cn" -> "标准"
    else -> "标准"
}

fun Strings.fullMode(locale: String): String = when (locale) {
    "en" -> "Full"
    "cn" -> "完整"
    else -> "完整"
}
