package com.ixnebex.lanbeza.ui.richtext

/**
 * A frame built from a tag alone is inline, with popCount 0 and ListType.None.
 */
private data class StyleFrame(
    val tag: String,
    val popCount: Int = 0,
    val isBlock: Boolean = false,
    val listType: ListType = ListType.None
)
