/*
 * Renders a blank lazy-list entry 16dp times scale tall, the same output as
 * AppsExpandedContentSpacer5.
 */
package com.ixnebex.lanbeza.ui.SplitTunneling

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal class AppsExpandedContentSpacer9(
    private val scale: Float
) {

    @Composable
    operator fun invoke(
        item: LazyItemScope // 扩展函数的接收器（LazyItemScope）会作为第一个参数
    ) {
            // A scale of 1.25 gives a 20dp gap, and a scale of zero collapses the entry to no
            // height.
            Spacer(modifier = Modifier.height(16.dp * scale))

    }
}
