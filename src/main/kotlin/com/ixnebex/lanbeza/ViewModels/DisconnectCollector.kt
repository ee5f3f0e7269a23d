/*
 * Handles a disconnect request after a role change: it disconnects first if connected, then clears
 * the home selection and the node view model's selection in every case.
 */
package com.ixnebex.lanbeza.ViewModels

import com.ixnebex.lanbeza.ui.Home.ConnectionState

import io.github.aakira.napier.Napier

import kotlinx.coroutines.flow.FlowCollector

/** 角色變更後處理斷開連接。 */
class DisconnectCollector(private val viewModel: HomeViewModel) : FlowCollector<Unit> {
    override suspend fun emit(value: Unit) {
        if (viewModel.connectionState.value == ConnectionState.CONNECTED) {
            Napier.i("[HomeVM] Received disconnect request after role changed, clearing previous selected nodes.")
            viewModel.onDisconnectConfirm()
        }
        // Runs even when not connected.
        viewModel.clearSelected()
        viewModel.nodeViewModel.clearSelectedNodeAfterImmediateTerminateNode()
    }
}
