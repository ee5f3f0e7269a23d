/*
 * Builds the onDispose cleanup for a DisposableEffect, so that when the effect leaves composition,
 * playback stops and the loaded Lottie composition is released.
 */
package com.ixnebex.lanbeza.ui.SupportCentre

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableState
import io.github.alexzhirkevich.compottie.LottieComposition

private fun DisposableEffectScope.supportCentreDisposeEffect(
    isPlaying: MutableState<Boolean>,
    composition: MutableState<LottieComposition?>
): DisposableEffectResult = onDispose {
    isPlaying.value = false
    composition.value = null
}
