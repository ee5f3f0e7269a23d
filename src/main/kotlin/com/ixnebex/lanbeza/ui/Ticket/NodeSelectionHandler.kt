/*
 * If logged in, a tapped node is selected and connected, or disconnected when it is already the
 * selected, connected node; all state is read at tap time.
 */
package com.ixnebex.lanbeza.ui.Ticket

import androidx.compose.runtime.State
import com.ixnebex.lanbeza.Network.AllNodes
import com.ixnebex.lanbeza.ViewModels.HomeViewModel
import com.ixnebex.lanbeza.ui.Home.ConnectionState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class NodeSelectionHandler(
    private val isLoggedIn: Boolean,
    private val coroutineScope: CoroutineScope,
    private val homeViewModel: HomeViewModel,
    private val selectedNodeIdState: State<Long?>,
    private val connectionStateState: State<ConnectionState>
) : (AllNodes) -> Unit {
    
    override fun invoke(selectedNode: AllNodes) {
        // Taps while logged out are ignored; isLoggedIn is fixed when the handler is built.
        if (isLoggedIn) {
            val nodeId = selectedNode.nodeId
            val currentNodeId = selectedNodeIdState.value
            val currentState = connectionStateState.value
            
            // Nothing selected, a different node, or any state other than CONNECTED all mean
            // select, so tapping the selected node while it is not CONNECTED selects it again
            // rather than disconnecting.
            if (currentNodeId == null || 
                nodeId != currentNodeId || 
                currentState != ConnectionState.CONNECTED) {
                homeViewModel.onProtocolSelected(
                    selectedNode.nodeId,
                    selectedNode.ip,
                    selectedNode.regionNameCn,
                    selectedNode.regionNameEn,
                    selectedNode.nameCn,
                    selectedNode.nameEn,
                    selectedNode.status,
                    selectedNode.nodeLevel
                )
                // Connection state is read again after onProtocolSelected; node id 0 is never
                // auto-connected, and connecting only starts from DISCONNECTED.
                if (selectedNode.nodeId != 0L && 
                    connectionStateState.value == ConnectionState.DISCONNECTED) {
                    homeViewModel.onConnectButtonClick()
                }
            } else {
                // The already connected node was selected again: disconnect
                coroutineScope.launch {
                    homeViewModel.onDisconnectConfirm()
                }
            }
        }
    }
}
