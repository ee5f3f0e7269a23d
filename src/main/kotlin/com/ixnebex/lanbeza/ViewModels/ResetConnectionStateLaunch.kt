/*
 * Marks the home view model as disconnected and not loading by writing directly to its backing
 * state.
 */
package com.ixnebex.lanbeza.ViewModels

import com.ixnebex.lanbeza.ui.Home.ConnectionState

/** 重置連接狀態和加載狀態。 */
class ResetConnectionStateLaunch(private val viewModel: HomeViewModel) {
    suspend operator fun invoke() {
        viewModel._connectionState.value = ConnectionState.DISCONNECTED
        viewModel._isLoading.value = false
    }
}
