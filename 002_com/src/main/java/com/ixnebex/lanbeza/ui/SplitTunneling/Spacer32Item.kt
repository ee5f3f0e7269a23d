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

// 添加Spacer32
class Spacer32Item(
    private val scale: Float
) : @Composable LazyItemScope.() -> Unit {
    @Composable
    override fun invoke(item: LazyItemScope) {

        // Height is 32 dp times scale; for example, a scale of 0.5 gives a 16 dp gap.
        Spacer(modifier = Modifier.height(32.dp * scale))
    }
}
