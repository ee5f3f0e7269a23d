package com.ixnebex.lanbeza.ui.AI

/**
 * True for any non-null value, zero included.
 */
internal suspend fun Int?.isPresent(): Boolean {
    return this != null
}
