package com.ixnebex.lanbeza

import androidx.compose.runtime.MutableState

private class DialogStateUpdater(
    private val dialogStates: MutableState<DialogStates>
) {
    operator fun invoke() {
        // copy keeps the other dialog flags; assigning a new value notifies Compose readers.
        dialogStates.value = dialogStates.value.copy(showBatteryOptimizationDialog = true)
    }
}
