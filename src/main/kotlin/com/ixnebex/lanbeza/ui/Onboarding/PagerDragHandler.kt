package com.ixnebex.lanbeza.ui.Onboarding

import androidx.compose.foundation.gestures.detectHorizontalDragGestures
import androidx.compose.foundation.pager.PagerState
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * The first drag event of a gesture moving more than 1 pixel requests one page step; the bounds checks keep the
 * target within 0 and the last item of introduceItems.
 */
class PagerDragHandler(private val pagerState: PagerState, private val introduceItems: List<IntroduceItem>, private val coroutineScope: CoroutineScope): PointerInputEventHandler {
    override suspend fun PointerInputScope.invoke() {
        var stepTaken = false
        detectHorizontalDragGestures(
            onDragStart = { stepTaken = false },
            onHorizontalDrag = { _, dragAmount ->
                // Swipe left moves to the next page, swipe right to the previous one
                if (!stepTaken && dragAmount < -1 && pagerState.currentPage < introduceItems.size - 1) {
                    stepTaken = true
                    coroutineScope.launch {
                        // currentPage is read when the coroutine runs, so the step is taken from
                        // the page at that moment.
                        pagerState.animateScrollToPage(pagerState.currentPage + 1)
                    }
                } else if (!stepTaken && dragAmount > 1 && pagerState.currentPage > 0) {
                    stepTaken = true
                    coroutineScope.launch {
                        pagerState.animateScrollToPage(pagerState.currentPage - 1)
                    }
                }
            }
        )
    }
}
