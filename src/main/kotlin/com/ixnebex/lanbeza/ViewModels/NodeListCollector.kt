/*
 * Reacts to each node list update by asking the HomeViewModel to refresh the selected node's
 * status.
 */
package com.ixnebex.lanbeza.ViewModels

import com.ixnebex.lanbeza.Network.AllNodes
import kotlinx.coroutines.flow.FlowCollector

// 子类：将 collect 逻辑抽出来成为一个具体的 FlowCollector
internal class NodeListCollector(private val viewModel: HomeViewModel) : FlowCollector<List<AllNodes>> {
    /**
     * The emitted list itself is ignored.
     */
    override suspend fun emit(value: List<AllNodes>) {
        // 节点列表更新时，刷新当前选中节点的状态
        viewModel.updateSelectedNodeStatus()
    }
}
