/*
 * Reacts to a login-completed flag: on true it refreshes location, payment flag and user info,
 * then either restores the saved node into the view model's selection fields or clears it,
 * depending on the user's role and the node's level.
 */
package com.ixnebex.lanbeza.ViewModels

import io.github.aakira.napier.Napier

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector

/**
 * Login completed callback, refresh user location, payment status, user info and node selection.
 */
class CompletedCollector(private val viewModel: HomeViewModel) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        // A false emission does nothing.
        if (!value) return

        viewModel.getUserLocation()
        viewModel.checkPaymentEnabled()

        viewModel.getUserInfo()

        // Check if the current user role allows accessing the stored node
        val userRole = viewModel.userViewModel.getCurrentUserRole()
        // With no saved node the method stops here, after the refreshes above have run.
        val savedNode = viewModel.preferencesStorage.getNodeSelection() ?: return
        val savedNodeLevel = savedNode.nodeLevel

        // Example: an SVIP user with a saved VIP node restores it, while a VIP user with a saved
        // SVIP node, or any BASE user, does not.
        val shouldRestoreNode = when (userRole) {
            "FREE" -> savedNodeLevel == "FREE"
            "BASE" -> false
            "VIP" -> savedNodeLevel in listOf("VIP")
            "SVIP" -> savedNodeLevel in listOf("SVIP", "VIP")
            else -> false
        }

        // A saved node with no level is restored whatever the user's role.
        if (savedNodeLevel == null || shouldRestoreNode) {
            viewModel._selectedNodeServerID.value = savedNode.nodeId
            viewModel._selectedNodeServerIP.value = savedNode.nodeIp
            viewModel._selectedNodeChineseRegion.value = savedNode.regionNameCn
            viewModel._selectedNodeEnglishRegion.value = savedNode.regionNameEn
            viewModel._selectedNodeChineseName.value = savedNode.nameCn
            viewModel._selectedNodeEnglishName.value = savedNode.nameEn
            viewModel._selectedNodeServerRole.value = savedNode.nodeLevel
            
            viewModel.nodeViewModel.getAllNode()
            // 稍作延遲後更新所選節點狀態
            delay(100)
            viewModel.updateSelectedNodeStatus()
        } else {
            Napier.i("[HomeViewModel] User role changed or node not accessible, clearing selection")
            viewModel.preferencesStorage.clearNodeSelection()
            viewModel.clearSelected()
        }
    }
}
