package com.ixnebex.lanbeza.pullrefresh

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * Contains the default values used for the loading indicator.
 */
object LoadingIndicatorDefaults {
    /**
     * The default thickness for the stroke of the circular indicator.
     */
    val StrokeWidth: Dp = 4.dp
}
