package com.ixnebex.lanbeza.ui.Payment

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.MutableState
import io.github.alexzhirkevich.compottie.LottieComposition

private class PaymentInitiatingDisposable(
    private var isPlayingDelegate: MutableState<Boolean>,
    private var compositionDelegate: MutableState<LottieComposition?>
) :
    DisposableEffectResult {
    /**
     * Runs when the effect leaves composition or its keys change, stopping playback and dropping
     * the composition.
     */
    override fun dispose() {
        isPlayingDelegate.value = false
        compositionDelegate.value = null
    }
}
