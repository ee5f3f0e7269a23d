/*
 * Stops playback and clears the loaded animation when the effect that returns this result leaves
 * composition, so a later run starts stopped with no composition.
 */
package com.ixnebex.lanbeza.ui.Payment

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.MutableState
import io.github.alexzhirkevich.compottie.LottieComposition

private class PaymentInitiatingDisposable(
    private var isPlayingState: MutableState<Boolean>,
    private var compositionState: MutableState<LottieComposition?>
) :
    DisposableEffectResult {
    override fun dispose() {
        isPlayingState.value = false
        compositionState.value = null
    }
}
