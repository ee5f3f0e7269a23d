package com.ixnebex.lanbeza.pullrefresh

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

/**
 * Box with [pullRefresh] on it. Callers draw their own [PullRefreshIndicator] over it.
 */
@Composable
fun PullRefreshLayout(
    state: PullRefreshState,
    modifier: Modifier = Modifier,
    content: @Composable BoxScope.() -> Unit,
) {
    Box(modifier = modifier.pullRefresh(state)) {
        content()
    }
}
