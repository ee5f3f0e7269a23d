/*
 * Sets the given input visibility state to true.
 */
package com.ixnebex.lanbeza.ui.Ticket

import androidx.compose.runtime.MutableState

internal suspend fun showInputVisible(inputVisibleState: MutableState<Boolean>) {
    inputVisibleState.value = true
}
