/*
 * Turns a horizontal drag into at most one page step. Starting a drag cancels the auto-scroll job,
 * and the first movement past the threshold launches one animated scroll, forward or back.
 */
package com.ixnebex.lanbeza.ui.Announcement

import androidx.compose.foundation.gestures.detectHorizontalDragGestures
import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.input.pointer.PointerInputScope
import com.ixnebex.lanbeza.Network.ActiveAnnouncements
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

suspend fun PointerInputScope.dragToChangePage(
    autoScrollJob: MutableState<Job?>,
    pagerState: PagerState,
    coroutineScope : CoroutineScope,
    unseenAnnouncements: State<List<ActiveAnnouncements>>
){
    // Allows only one page change per gesture; reset at each drag start.
    var pageChanged = false
    detectHorizontalDragGestures(
        onDragStart = {
            pageChanged = false
            autoScrollJob.value?.cancel() // 开始滑动，取消任务
        },
        onHorizontalDrag = { change, dragAmount ->
            if (!pageChanged && dragAmount < -1f && pagerState.currentPage < unseenAnnouncements.value.size - 1) {
                // A leftward move over one pixel advances, but only if a later page exists.
                pageChanged = true
                // The scroll suspends, so it runs in the given scope, not the drag callback.
                coroutineScope.launch() {
                    scrollToNextPage(pagerState)
                }
            } else if (!pageChanged && dragAmount > 1f && pagerState.currentPage > 0) {
                // A rightward move over one pixel goes back, unless already on page 0.
                pageChanged = true
                coroutineScope.launch() {
                    scrollToPreviousPage(pagerState)
                }
            }
        }
    )
}
