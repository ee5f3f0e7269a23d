/*
 * Animates one page back; callers check that the pager is past page 0.
 */
package com.ixnebex.lanbeza.ui.Announcement

import androidx.compose.foundation.pager.PagerState

suspend fun scrollToPreviousPage(
    pagerState: PagerState
){
    pagerState.animateScrollToPage(pagerState.currentPage - 1)
}
