/*
 * Adds a vertical gap to a lazy list whose 24 dp height grows or shrinks with the scale factor.
 */
package com.ixnebex.lanbeza.ui.SplitTunneling

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal class ScaledSpacer24Item(
   private val scale: Float,
) {
   @Composable
   operator fun invoke(item: LazyItemScope) {
                       // Multiplying Dp by a Float scales the value, so a scale of 1.5 gives 36 dp
                       // and a scale of 0 gives no gap.
                       Spacer(modifier = Modifier.height(24.dp * scale))
                   }
}
