/*
 * Serves as a disposable effect result that resets the shared Lottie composition state to null
 * once the effect is disposed.
 */
package com.ixnebex.lanbeza.ui.Onboarding

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.MutableState
import io.github.alexzhirkevich.compottie.LottieComposition

class CompositionDisposable(private val compositionState: MutableState<LottieComposition?>): DisposableEffectResult {
    override fun dispose() {
        compositionState.value = null
    }
}
