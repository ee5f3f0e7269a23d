/*
 * Advances the announcement pager every five seconds, with no exit, until the calling coroutine is
 * cancelled.
 */
package com.ixnebex.lanbeza.ui.Announcement

import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.State
import com.ixnebex.lanbeza.Network.ActiveAnnouncements
import kotlinx.coroutines.delay

suspend fun autoScrollLoop(
    pagerState: PagerState,
    unseenAnnouncements: State<List<ActiveAnnouncements>>
) {
    while (true) {
        delay(5000) // 等 5 秒
        // Wraps past the last page: with 3 announcements, page 2 becomes 0.
        val nextPage = (pagerState.currentPage + 1) % unseenAnnouncements.value.size
        pagerState.animateScrollToPage(nextPage)
    }
}
