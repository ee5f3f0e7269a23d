/*
 * Detects a downward vertical drag and launches a delayed refresh at most once per drag, and wraps
 * animated pager scrolling. dragTriggered is shared with the caller to block repeat triggers, and
 * isRefreshing is only ever set to true here.
 */
package com.ixnebex.lanbeza.ui.Subscription

import androidx.compose.foundation.gestures.detectVerticalDragGestures
import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.PointerInputScope
import io.github.aakira.napier.Napier
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * 检测刷新的拖拽手势
 * 当用户向下拖拽超过阈值时触发刷新操作
 * 
 * @param dragTriggered 标记是否已经触发了拖拽
 * @param coroutineScope 协程作用域
 * @param onRefresh 刷新回调函数
 * @param isRefreshing 标记当前是否正在刷新
 */
suspend fun PointerInputScope.detectRefreshDrag(
    dragTriggered: MutableState<Boolean>,
    coroutineScope: CoroutineScope,
    onRefresh: () -> Unit,
    isRefreshing: MutableState<Boolean>
) {
    // Reset at each drag start so that each new gesture can trigger once.
    detectVerticalDragGestures(
        onDragStart = { dragTriggered.value = false },
        onVerticalDrag = { _, dragAmount ->
            if (dragTriggered.value) return@detectVerticalDragGestures

            when {
                // dragAmount is the per-event delta in pixels, positive downward: a single 3px
                // move down triggers, while a 0.5px move does nothing.
                dragAmount > 1f -> {
                    Napier.i("Swiped down - Triggering refresh")
                    dragTriggered.value = true
                    // Launched in the caller's scope so that the one-second wait does not block
                    // gesture handling.
                    coroutineScope.launch {
                        isRefreshing.value = true
                        delay(1000)
                        onRefresh()
                        Napier.i("isRefreshing: ${isRefreshing.value}")
                    }
                }

                dragAmount < -1f -> Napier.i("Swiped up - Custom action")
            }
        }
    )
}

/**
 * 动画滚动到指定页面
 * 
 * @param pagerState Pager状态控制器
 * @param index 目标页面索引
 */
suspend fun animateToPage(pagerState: PagerState, index: Int) {
    // Suspends until the scroll animation ends.
    pagerState.animateScrollToPage(index)
}
