/*
 * Animates one page forward; callers check that a next page exists.
 */
package com.ixnebex.lanbeza.ui.Announcement

import androidx.compose.foundation.pager.PagerState

suspend fun scrollToNextPage(
    pagerState: PagerState
){
    pagerState.animateScrollToPage(pagerState.currentPage + 1)
}
