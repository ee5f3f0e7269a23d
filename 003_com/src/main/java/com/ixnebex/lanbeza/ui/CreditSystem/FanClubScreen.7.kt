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

// Lazy list item that shows a centered loading animation, sized by the given scale factor.
@Composable
internal fun LazyItemScope.FanClubScreenLoadingItem(
    scale: Float
) {

    Box(
        modifier = Modifier.fillMaxWidth(),
        contentAlignment = Alignment.Center
    ) {
        // Runs on each composition of this content, so the message can repeat while the item stays
        // on screen.
        Napier.d("[FanClubScreen] - Showing LoadingAnimation")
        // The base size is 50.dp times the scale, so a scale of 1.5 gives 75.dp.
        LoadingAnimation(
            size = 50.dp * scale,
        )
    }
}
