package com.ixnebex.lanbeza.ui.HelpCentre

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import com.ixnebex.lanbeza.ui.Announcement.rememberShimmerBrush
import com.ixnebex.lanbeza.ui.SupportCentre.SupportCentreColors
import kotlinx.coroutines.Job

@Composable
private fun FAQItemSkeleton(
    isDarkTheme: Boolean,
    scale: Float
) {
    // Both placeholder boxes share one brush, so their shimmer stays in step.
    val shimmerBrush = rememberShimmerBrush(isDarkTheme)

    Column(
        modifier = Modifier.padding(bottom = 8.dp * scale),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Padding and sizes follow scale, but the corner radius and border width stay fixed.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(14.dp))
                .background(SupportCentreColors.cardBackground(isDarkTheme))
                .border(0.5.dp, SupportCentreColors.cardBorder(isDarkTheme), RoundedCornerShape(14.dp))
                .padding(16.dp * scale),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // 問題文のスケルトン
            Box(
                modifier = Modifier
                    .weight(1f)
                    .height(20.dp * scale)
                    .clip(RoundedCornerShape(4.dp))
                    .background(shimmerBrush)
            )

            Spacer(modifier = Modifier.width(10.dp * scale))

            // 展開アイコンのスケルトン
            Box(
                modifier = Modifier
                    .size(24.dp * scale)
                    .clip(RoundedCornerShape(4.dp))
                    .background(shimmerBrush)
            )
        }
    }
}


/**
 * バックナビゲーション
 */
private fun navigateBack(
    navController: NavController,
    isNavigatingState: MutableState<Boolean>,
    debounceJobState: MutableState<Job?>,
) {
    // A repeat call while the flag is set returns here, so the back stack is popped at most once
    // until the flag is cleared.
    if (isNavigatingState.value) return

    // The flag is set before popping so a call during the pop already sees it. This function never
    // clears it.
    isNavigatingState.value = true
    // A pending debounce job is cancelled so it cannot fire after the pop.
    debounceJobState.value?.cancel()

    navController.popBackStack()
}
