package com.ixnebex.lanbeza.ViewModels

import com.ixnebex.lanbeza.ui.Home.ConnectionState

/**
 * Sets the connection state to CONNECTED
 */
internal suspend fun HomeViewModel.setConnectedState() {
    // Overwrites any previous state without checking what it was.
    _connectionState.value = ConnectionState.CONNECTED
}
