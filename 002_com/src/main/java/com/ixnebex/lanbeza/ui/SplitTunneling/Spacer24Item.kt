/*
 * Wraps a fixed-height Spacer as a lazy list item body, giving a vertical gap sized by the stored
 * scale factor.
 */
package com.ixnebex.lanbeza.ui.SplitTunneling

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

// 添加Spacer24
class Spacer24Item(
    private val scale: Float
) : @Composable LazyItemScope.() -> Unit {
    @Composable
    override fun invoke(item: LazyItemScope) {

        // Height is 24 dp times scale; for example, a scale of 1.5 gives a 36 dp gap.
        Spacer(modifier = Modifier.height(24.dp * scale))
    }
}
