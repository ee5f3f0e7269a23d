/*
 * Handles a protocol choice for a node. All eight values go unchanged to
 * HomeViewModel.onProtocolSelected. For logged-in users the handler then may start a connection
 * and always navigates to the "home" route.
 */
package com.ixnebex.lanbeza.ui.NodeSystem

import androidx.navigation.NavController

import com.ixnebex.lanbeza.ViewModels.HomeViewModel
import com.ixnebex.lanbeza.ui.Home.ConnectionState

/**
 * 协议选中回调处理器
 */
internal class ProtocolSelectedHandler(
    private val homeViewModel: HomeViewModel,
    private val isLoggedIn: Boolean,
    private val navController: NavController,
    private val connectionState: () -> ConnectionState
) : (Long, String, String, String, String, String, String, String) -> Unit {
    override fun invoke(
        nodeId: Long,
        nodeIp: String,
        regionNameCn: String,
        regionNameEn: String,
        nameCn: String,
        nameEn: String,
        status: String,
        nodeLevel: String
    ) {
        homeViewModel.onProtocolSelected(
            nodeId,
            nodeIp,
            regionNameCn,
            regionNameEn,
            nameCn,
            nameEn,
            status,
            nodeLevel
        )
        // When isLoggedIn is false, only the selection is recorded, with no connection and no
        // navigation.
        if (isLoggedIn) {
            // Connects only for a nonzero nodeId while disconnected. For example, nodeId 0, or any
            // state other than DISCONNECTED, skips straight to navigation.
            if (nodeId != 0L && connectionState() == ConnectionState.DISCONNECTED) {
                homeViewModel.onConnectButtonClick()
            }
            navController.navigate("home")
        }
    }
}
