package com.ixnebex.lanbeza.ui.richtext

import androidx.compose.ui.unit.TextUnit

/**
 * Text and size of a code span element
 */
internal data class CodeSpanInfo(
    val id: String,
    val text: String,
    val width: TextUnit,
    val height: TextUnit
)
