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

// One lazy list item of the FanClub screen: a centred loading animation
// whose size is scaled by the given factor.
@Composable
private fun LazyItemScope.LoadingItem(scale: Float) {
    // Full width lets Center align the animation across the list.
    Box(
        modifier = Modifier
            .fillMaxWidth(),
        contentAlignment = Alignment.Center
    ) {
        // Logged from the composable body, so this runs on every recomposition and may repeat.
        Napier.d("[FanClubScreen] - Showing LoadingAnimation")
        // Base size 50dp times scale; scale 1.5 gives 75dp.
        LoadingAnimation(
            size = 50.dp * scale
        )
    }
}
