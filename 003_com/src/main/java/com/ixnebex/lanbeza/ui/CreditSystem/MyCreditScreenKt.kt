package com.ixnebex.lanbeza.ui.CreditSystem

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.ixnebex.lanbeza.ui.theme.LoadingAnimation
import io.github.aakira.napier.Napier

// Loading item of the credit list, sized by the given scale factor.
@Composable
private fun LazyItemScope.MyCreditScreenLoadingItem(scale: Float) {
    Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
        // This runs on every recomposition of the item, not only when it first appears.
        Napier.d("[MyCreditScreen] - Showing LoadingAnimation")
        // Size scales linearly from a 50.dp base, so a scale of 1.5 gives 75.dp.
        LoadingAnimation(size = 50.dp * scale)
    }
}
