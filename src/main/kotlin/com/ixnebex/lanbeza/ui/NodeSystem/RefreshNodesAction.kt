/*
 * Suspend action that calls NodeViewModel.refreshAllNodes from whatever coroutine runs it and does
 * nothing else.
 */
package com.ixnebex.lanbeza.ui.NodeSystem

import com.ixnebex.lanbeza.ViewModels.NodeViewModel

/**
 * 刷新节点列表 Lambda
 */
internal class RefreshNodesAction(
    private val nodeViewModel: NodeViewModel
) : suspend (kotlinx.coroutines.CoroutineScope) -> Unit {
    override suspend fun invoke(scope: kotlinx.coroutines.CoroutineScope) {
        nodeViewModel.refreshAllNodes()
    }
}
