package com.ixnebex.lanbeza.ViewModels

// Coroutine body that publishes the new drag-triggered flag to the view model's state.
internal class SetDragTriggeredAction(private val viewModel: UserViewModel, private val value: Boolean) {
    suspend operator fun invoke() {
        // Overwrites the previous flag; no other state of viewModel is touched here.
        viewModel._dragTriggered.value = value
    }
}
