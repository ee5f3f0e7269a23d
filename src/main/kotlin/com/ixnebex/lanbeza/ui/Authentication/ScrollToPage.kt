package com.ixnebex.lanbeza.ui.Authentication

import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.pager.PagerState

/**
 * Scroll to the given page.
 * @param [pagerState] The [PagerState].
 * @param [index] The index of the page to scroll to.
 */
internal suspend fun scrollToPage(
    pagerState: PagerState,
    index: Int
) {
    // Takes 300 ms with no delay, starting fast and easing out. Suspends until the scroll ends.
    pagerState.animateScrollToPage(
        page = index,
        animationSpec = tween(
            durationMillis = 300,
            delayMillis = 0,
            easing = FastOutSlowInEasing
        )
    )
}
