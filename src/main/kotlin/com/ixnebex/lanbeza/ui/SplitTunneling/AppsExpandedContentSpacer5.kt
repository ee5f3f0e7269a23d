/*
 * Renders a blank lazy-list entry whose height is 16dp times the scale held from construction.
 */
package com.ixnebex.lanbeza.ui.SplitTunneling

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * AppsExpandedContent 列表中的空白条目
 */
internal class AppsExpandedContentSpacer5(
    private val scale: Float
) {

    @Composable
    operator fun invoke(
        item: LazyItemScope // 扩展函数的接收器（LazyItemScope）会作为第一个参数
    ) {
            // The height grows linearly with scale, so 0.5 gives 8dp and 2 gives 32dp. The spacer
            // draws nothing and only takes up vertical room.
            Spacer(modifier = Modifier.height(16.dp * scale))

    }
}
