/*
 * Scaled 24 dp vertical gap, callable only inside a lazy list item scope.
 */
package com.ixnebex.lanbeza.ui.SplitTunneling

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
fun LazyItemScope.ScaledSpacer24(scale: Float) {
    // At scale 0.5 the height is 12 dp, and at scale 2 it is 48 dp.
    Spacer(modifier = Modifier.height(24.dp * scale))
}
