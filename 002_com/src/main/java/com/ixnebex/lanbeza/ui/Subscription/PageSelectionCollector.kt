/*
 * Forwards each page index from a flow to the view model as a selection, dropping indexes equal to
 * the one already selected.
 */
package com.ixnebex.lanbeza.ui.Subscription

import androidx.compose.runtime.State
import com.ixnebex.lanbeza.ViewModels.SubscriptionUiState
import com.ixnebex.lanbeza.ViewModels.SubscriptionViewModel
import kotlinx.coroutines.flow.FlowCollector

/**
 * 收集页面索引变化的接收器
 * 
 * @param viewModel 订阅页面的ViewModel实例
 * @param uiState 包含当前页面索引的UI状态状态引用
 */
private class PageSelectionCollector(
    private val viewModel: SubscriptionViewModel,
    private val uiState: State<SubscriptionUiState>
) : FlowCollector<Int> {
    /**
     * 当页面索引发生变化时调用
     * 如果新的页面索引与当前选中的索引不同，则更新ViewModel中的选中索引
     * 
     * @param value 新的页面索引
     */
    override suspend fun emit(value: Int) {
        // The state is read again on every emit, so the check always compares against the latest
        // selection.
        if (value != uiState.value.selectedIndex) {
            viewModel.selectIndex(value)
        }
    }
}
