/*
 * Sets the shared showDialog state to true, which recomposes anything that reads it.
 */
package com.ixnebex.lanbeza.ui.MyAccount

import androidx.compose.runtime.MutableState

class ShowDialogAction(
    private val showDialog: MutableState<Boolean>
) {
    suspend operator fun invoke() {
        showDialog.value = true
    }
}
