package com.ixnebex.lanbeza.ui.AI

/**
 * Returns true when the value is not null.
 */
internal fun isPresent(value: Int?): Boolean = value != null

/**
 * True for any non-null value, zero included.
 */
internal suspend fun Int?.isPresent(): Boolean {
    return this != null
}
