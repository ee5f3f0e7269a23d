/*
 * Three outcome values for a history entry, with no behaviour attached.
 */
package com.ixnebex.lanbeza.ui.Home

enum class HistoryState {
    Success, Dropped, Error
}
