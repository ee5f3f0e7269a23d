/*
 * Builds a click callback that toggles which list item is expanded; tapping the expanded item
 * collapses it, while tapping another expands it and scrolls it into view.
 */
package com.ixnebex.lanbeza.ui.SupportCentre

import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.gestures.animateScrollBy
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

private fun toggleExpandAction(
    index: Int,
    scope: CoroutineScope,
    expandedIndex: MutableState<Int?>,
    listState: LazyListState
): () -> Unit = {
    val wasExpandedAlready = expandedIndex.value == index
    expandedIndex.value = if (wasExpandedAlready) null else index

    if (!wasExpandedAlready) {
        scope.launch {
            // Scrolling starts 300 ms after the expanded index changes and runs only when
            // expanding.
            delay(300)
            // Targets index + 2, so item 0 scrolls to list position 2, then the list scrolls back
            // 100 pixels.
            listState.animateScrollToItem(index + 2, scrollOffset = 0)
            listState.animateScrollBy(
                value = -100f,
                animationSpec = tween(durationMillis = 250, easing = FastOutSlowInEasing)
            )
        }
    }
}
