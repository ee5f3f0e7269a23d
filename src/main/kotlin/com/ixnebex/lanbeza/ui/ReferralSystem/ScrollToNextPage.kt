/*
 * Animates the pager one page forward from its current page.
 */
package com.ixnebex.lanbeza.ui.ReferralSystem

import androidx.compose.foundation.pager.PagerState

private suspend fun scrollToNextPage(pagerState: PagerState) {
    pagerState.animateScrollToPage(pagerState.currentPage + 1)
}
