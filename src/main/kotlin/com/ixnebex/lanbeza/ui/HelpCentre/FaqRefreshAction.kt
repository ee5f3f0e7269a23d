/*
 * Suspending refresh step: passes true for the shared refreshing state, waits one second, then
 * runs the supplied refresh callback.
 */
package com.ixnebex.lanbeza.ui.HelpCentre

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

class FaqRefreshAction(
    private val onRefresh: () -> Unit,
    private val faqIsRefreshingState: MutableState<Boolean>
) {
    suspend operator fun invoke() {
        setFaqIsRefreshing(faqIsRefreshingState, true)
        delay(1000) // 刷新前等待
        onRefresh() // 执行外部传入的刷新逻辑
    }
}
