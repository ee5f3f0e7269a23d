/*
 * Match kinds, each with a fixed priority, zero for markdown links.
 */
package com.ixnebex.lanbeza.ui.AI

internal enum class MatchType(val priority: Int) {
    MARKDOWN_LINK(0),
    HEADING(1),
    BOLD(2),
    URL(3)
}
