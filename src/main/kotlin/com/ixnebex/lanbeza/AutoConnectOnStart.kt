/*
 * At startup, a logged-in user is connected through an auto-selected node, and the window is shown
 * if there is no login or no node.
 */
package com.ixnebex.lanbeza

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

import com.ixnebex.lanbeza.ViewModels.HomeViewModel

suspend fun autoConnectOnStart(homeViewModel: HomeViewModel, isLoggedIn: State<Boolean>, isWindowVisible: MutableState<Boolean>) {
    // Login is read once, when the function is called, so a later change does not rerun this.
    if (isLoggedIn.value){
        val success = homeViewModel.autoNodeSelect()
        if (success) {
            homeViewModel.onConnectButtonClick()
        } else {
            isWindowVisible.value = true
        }
    } else {
        isWindowVisible.value = true
    }
}
