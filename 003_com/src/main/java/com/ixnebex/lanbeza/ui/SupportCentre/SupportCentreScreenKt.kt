package com.ixnebex.lanbeza.ui.SupportCentre

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import com.airbnb.lottie.LottieComposition
import com.ixnebex.lanbeza.ui.Announcement.rememberShimmerBrush
import kotlinx.coroutines.Job

// Disposal effect of the screen: releases the animation state when it leaves the composition.
private fun DisposableEffectScope.stopPlaybackOnDispose(
    isPlaying: MutableState<Boolean>, composition: MutableState<LottieComposition?>
): DisposableEffectResult {
    return onDispose {
        // Both holders are reset, so the next composition starts with no animation loaded and
        // playback stopped.
        composition.value = null
        isPlaying.value = false
    }
}

// ==================== 骨架屏组件 ====================

/**
 * 支持中心列表项骨架屏（支持暗黑模式 + 缩放适配）
 */
@Composable
private fun SupportCentreItemSkeleton(isDarkTheme: Boolean, scale: Float) {
    // One brush is shared by both placeholders so they shimmer in step.
    val shimmerBrush = rememberShimmerBrush(isDarkTheme)
    Column(modifier = Modifier.padding(bottom = (8 * scale).dp)) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(14.dp))
                .background(SupportCentreColors.cardBackground(isDarkTheme))
                .border(0.5.dp, SupportCentreColors.cardBorder(isDarkTheme), RoundedCornerShape(14.dp))
                .padding((16 * scale).dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            // The text bar takes all width left after the spacer and the fixed icon square. At
            // scale 1.5, the spacer is 15dp and the icon 36dp.
            Box(
                modifier = Modifier
                    .weight(1f)
                    .height((20 * scale).dp)
                    .clip(RoundedCornerShape(4.dp))
                    .background(brush = shimmerBrush)
            )
            Spacer(modifier = Modifier.width((10 * scale).dp))
            Box(
                modifier = Modifier
                    .size((24 * scale).dp)
                    .clip(RoundedCornerShape(4.dp))
                    .background(brush = shimmerBrush)
            )
        }
    }
}

// Back navigation that runs only once while a navigation is already in progress.
private fun navigateBackOnce(
    navController: NavController,
    isNavigating: MutableState<Boolean>,
    debounceJob: MutableState<Job?>
): Unit {
    // Acts only when no navigation is in progress, so repeated taps pop a single screen. The flag
    // is never cleared here, so later calls stay ignored until something else resets it.
    if (!isNavigating.value) {
        // The flag is set before popping so a call made during the pop already sees it.
        isNavigating.value = true
        // Any pending debounce job is cancelled; a null job is skipped.
        debounceJob.value?.cancel()
        navController.popBackStack()
    }
    return Unit
}
