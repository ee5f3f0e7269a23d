package com.ixnebex.lanbeza.pullrefresh

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * Default parameters for pull-to-refresh.
 */
object PullRefreshDefaults {
    /**
     * Default distance from the start edge at which the refresh indicator rests while refreshing.
     */
    val RefreshingOffset: Dp = 56.dp

    /**
     * Default pull distance at which a refresh is triggered.
     */
    val RefreshThreshold: Dp = 80.dp
}
