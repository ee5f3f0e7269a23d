/*
 * Supplies a fixed vertical gap as a composable function of LazyItemScope, for use between lazy
 * list items.
 */
package com.ixnebex.lanbeza.ui.SplitTunneling

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

class SplitTunnelScreenSpacer24(private val scale: Float) : @Composable ((LazyItemScope) -> Unit) {
    @Composable
    override fun invoke(item: LazyItemScope) {
        // Height is 24 dp times scale, so a scale of 1.5 gives 36 dp and 0.5 gives 12 dp.
        Spacer(modifier = Modifier.height(24.dp * scale))
    }
}
