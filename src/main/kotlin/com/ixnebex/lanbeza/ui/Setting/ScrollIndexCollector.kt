/*
 * Forwards each emitted scroll index to the view model as the selected index.
 */
package com.ixnebex.lanbeza.ui.Setting

import androidx.compose.runtime.MutableState

import com.ixnebex.lanbeza.ViewModels.TermsOfServiceViewModel

import kotlinx.coroutines.flow.FlowCollector

// 收集滚动索引变化的内部类
internal class ScrollIndexCollector(
    private val termsOfServiceViewModel: TermsOfServiceViewModel,
    private val isScrollingProgrammaticallyState: MutableState<Boolean>
) : FlowCollector<Int> {
    override suspend fun emit(value: Int) {
        // Skipped while isScrollingProgrammaticallyState is true, so scrolls started by code leave
        // the selection unchanged.
        if (!isScrollingProgrammaticallyState.value) {
            termsOfServiceViewModel.setSelectedIndex(value)
        }
    }
}
