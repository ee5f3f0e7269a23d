/*
 * Animates the pager to the given page index, suspending until the animation finishes.
 */
package com.ixnebex.lanbeza.ui.Subscription

import androidx.compose.foundation.pager.PagerState

/**
 * Scroll to pager page
 */
suspend fun ScrollToPagerPage(
    pagerState: PagerState,
    index: Int
) {
    pagerState.animateScrollToPage(index)
}
