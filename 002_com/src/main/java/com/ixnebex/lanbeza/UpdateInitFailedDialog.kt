/*
 * Only ever turns the init-failed dialog flag on; false leaves the current flag unchanged.
 */
package com.ixnebex.lanbeza

import androidx.compose.runtime.MutableState

private fun updateInitFailedDialog(
    showInitFailedDialog: Boolean,
    dialogStates: MutableState<DialogStates>
) {
    if (showInitFailedDialog) {
        dialogStates.value = dialogStates.value.copy(showInitFailedDialog = true)
    }
}
