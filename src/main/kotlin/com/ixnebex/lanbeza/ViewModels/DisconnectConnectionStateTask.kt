/*
 * Writes CONNECTED into the home view model's connection state each time run is called.
 */
package com.ixnebex.lanbeza.ViewModels

import com.ixnebex.lanbeza.ui.Home.ConnectionState

/**
 * 将连接状态设置为已连接。
 */
class DisconnectConnectionStateTask(
    private val model: HomeViewModel
) {
    suspend fun run() {
        model._connectionState.value = ConnectionState.CONNECTED
    }
}
