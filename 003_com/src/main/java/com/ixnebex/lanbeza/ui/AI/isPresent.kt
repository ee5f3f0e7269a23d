package com.ixnebex.lanbeza.ui.AI

/**
 * Returns true when the value is not null.
 */
internal fun isPresent(value: Int?): Boolean = value != null
