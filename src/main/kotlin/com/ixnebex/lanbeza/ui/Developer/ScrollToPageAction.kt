/*
 * Wraps PagerState's animated page scroll in a plain suspend helper.
 */
package com.ixnebex.lanbeza.ui.Developer

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.pager.PagerState

// ============================================
// 辅助函数
// ============================================
@OptIn(ExperimentalFoundationApi::class)
suspend fun scrollToPage(pagerState: PagerState, index: Int) {
    // Suspends until the animated scroll ends, so call it from a coroutine.
    pagerState.animateScrollToPage(index)
}
