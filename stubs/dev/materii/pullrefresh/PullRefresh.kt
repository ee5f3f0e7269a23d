// Stand-in for the dev.materii.pullrefresh library, which no registry here serves. Only the
// members this program calls, handing on to Compose Material's androidx.compose.material.pullrefresh.
@file:OptIn(ExperimentalMaterialApi::class)

package dev.materii.pullrefresh

import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.material.pullrefresh.PullRefreshState as MaterialPullRefreshState
import androidx.compose.material.pullrefresh.pullRefresh as materialPullRefresh
import androidx.compose.material.pullrefresh.rememberPullRefreshState as rememberMaterialPullRefreshState

/**
 * Pull state; wraps Compose Material's state.
 */
class PullRefreshState internal constructor(internal val material: MaterialPullRefreshState) {
    /** Pull distance over the refresh threshold: 0 at rest, 1 at the threshold. */
    val progress: Float get() = material.progress
}

@Composable
fun rememberPullRefreshState(refreshing: Boolean, onRefresh: () -> Unit): PullRefreshState {
    val material = rememberMaterialPullRefreshState(refreshing, onRefresh)
    return remember(material) { PullRefreshState(material) }
}

fun Modifier.pullRefresh(state: PullRefreshState, enabled: Boolean = true): Modifier =
    materialPullRefresh(state.material, enabled)
