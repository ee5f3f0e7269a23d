package com.ixnebex.lanbeza.pullrefresh

import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.debugInspectorInfo
import androidx.compose.ui.platform.inspectable
import androidx.compose.material.pullrefresh.pullRefresh as materialPullRefresh

/**
 * Feeds nested scroll from the content into [state]. The scroll handling is Compose Material's
 * pull-refresh; [inverse] is for content pulled from the bottom (a flipped layout).
 */
@OptIn(ExperimentalMaterialApi::class)
fun Modifier.pullRefresh(
    state: PullRefreshState,
    enabled: Boolean = true,
    inverse: Boolean = false,
): Modifier = inspectable(inspectorInfo = debugInspectorInfo {
    name = "pullRefresh"
    properties["state"] = state
    properties["enabled"] = enabled
    properties["inverse"] = inverse
}) {
    Modifier.materialPullRefresh(
        onPull = { delta -> if (inverse) -state.onPull(-delta) else state.onPull(delta) },
        onRelease = { velocity -> if (inverse) -state.onRelease(-velocity) else state.onRelease(velocity) },
        enabled = enabled,
    )
}
