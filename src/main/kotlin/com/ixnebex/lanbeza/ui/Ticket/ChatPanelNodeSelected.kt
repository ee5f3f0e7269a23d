/*
 * Handles a tap on a node by either disconnecting or selecting it through the home view model,
 * depending on the node id and the connection state. Both state holders are read when the tap
 * happens, so each call uses their current values.
 */
package com.ixnebex.lanbeza.ui.Ticket

import androidx.compose.runtime.State
import com.ixnebex.lanbeza.Network.AllNodes
import com.ixnebex.lanbeza.ViewModels.HomeViewModel
import com.ixnebex.lanbeza.ui.Home.ConnectionState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class ChatPanelNodeSelected(
    private val isLoggedIn: Boolean,
    private val coroutineScope: CoroutineScope,
    private val homeViewModel: HomeViewModel,
    private val selectedNodeId: State<Long?>,
    private val connectionState: State<ConnectionState>,
) {
    operator fun invoke(selectedNode: AllNodes) {
        // Taps are ignored when the user is not logged in; isLoggedIn is fixed when the handler is
        // built.
        if (!isLoggedIn) return
        val currentId = selectedNode.nodeId
        val currentSelectedId = getSelectedNodeId(selectedNodeId)
        // Picking the node that is already connected disconnects; any other pick selects it and connects if idle.
        if (currentSelectedId != null && currentId == currentSelectedId && getConnectionState(connectionState) == ConnectionState.CONNECTED) {
            // Disconnecting is launched on the supplied scope, so invoke returns before it
            // completes.
            coroutineScope.launch { homeViewModel.onDisconnectConfirm() }
        } else {
            homeViewModel.onProtocolSelected(
                selectedNode.nodeId,
                selectedNode.ip,
                selectedNode.regionNameCn,
                selectedNode.regionNameEn,
                selectedNode.nameCn,
                selectedNode.nameEn,
                selectedNode.status,
                selectedNode.nodeLevel,
            )
            // Node id 0 never triggers a connect. For example, picking node 5 while DISCONNECTED
            // selects it and connects, while picking it in any other state only selects it.
            if (selectedNode.nodeId != 0L && getConnectionState(connectionState) == ConnectionState.DISCONNECTED) {
                homeViewModel.onConnectButtonClick()
            }
        }
    }
}
