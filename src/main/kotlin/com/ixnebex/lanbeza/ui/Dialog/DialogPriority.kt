/*
 * Ranks dialog priorities, each holding an integer value from 0 for LOW up to 3 for CRITICAL.
 */
package com.ixnebex.lanbeza.ui.Dialog

enum class DialogPriority(val value: Int) {
    LOW(0),
    NORMAL(1),
    HIGH(2),
    CRITICAL(3)
}
