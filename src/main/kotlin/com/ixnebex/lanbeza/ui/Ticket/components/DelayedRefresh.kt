/*
 * Suspends the caller one second, then invokes the callback.
 */
package com.ixnebex.lanbeza.ui.Ticket.components

import kotlinx.coroutines.delay

// 辅助函数：延迟一小段时间后触发刷新
suspend fun delayedRefresh(onRefresh: () -> Unit) {
    delay(1000) // 延迟1秒
    // Not reached if the coroutine is cancelled during the delay.
    onRefresh()
}
