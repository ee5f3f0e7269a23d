package com.ixnebex.lanbeza.ui.Setting

import androidx.compose.runtime.MutableState
import com.ixnebex.lanbeza.ViewModels.PrivacyPolicyViewModel
import kotlinx.coroutines.flow.FlowCollector

/**
 * 滑动跟随（仅用户手动滚动时才由列表驱动高亮）：
 *
 * 接收当前可见 item 的 index，然后把这个 index 作为 selectedIndex 更新到 VM。
 */

fun PrivacyPolicyVisibleIndexCollector(
    privacyPolicyViewModel: PrivacyPolicyViewModel,
    isScrollingProgrammatically: MutableState<Boolean>
) = FlowCollector<Int> { visibleIndex ->
    // 如果正在程序滚动，则不要用可见索引去覆盖已选值；否则手动滑动会驱动 header 的高亮。
    if (!isScrollingProgrammatically.value) {
        // Only manual scrolling writes here; while a programmatic scroll passes other items, the
        // flag keeps them from overwriting the chosen index.
        privacyPolicyViewModel.selectedIndex = visibleIndex
    }
}
