/*
 * Scrolls a lazy list after an item expands: waits 300 ms, brings the item two positions past the
 * given index to the top, then eases back 100 pixels.
 */
package com.ixnebex.lanbeza.ui.HelpCentre

import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.gestures.animateScrollBy
import androidx.compose.foundation.lazy.LazyListState
import kotlinx.coroutines.delay

class ScrollAfterExpandAction(
    private val listState: LazyListState,
    private val index: Int
) {
    suspend operator fun invoke() {
        delay(300)
        // For index 3 this targets item 5.
        listState.animateScrollToItem(index + 2, scrollOffset = 0)
        // A negative value scrolls toward the list start, showing 100 pixels above the targeted
        // item.
        val scrollBackOffset = -100f
        listState.animateScrollBy(
            value = scrollBackOffset,
            animationSpec = tween(durationMillis = 250, easing = FastOutSlowInEasing)
        )
    }
}
