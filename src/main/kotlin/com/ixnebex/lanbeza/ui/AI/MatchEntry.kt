/*
 * One text match: range, kind, displayed text and optional URL.
 */
package com.ixnebex.lanbeza.ui.AI

internal data class MatchEntry(
    val range: IntRange,
    val type: MatchType,
    val displayText: String,
    val url: String? = null
)
