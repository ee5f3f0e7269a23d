/*
 * Ends a Compose disposable effect for the top bar animation: dispose detaches the lifecycle
 * observer, then clears the shared playing flag and composition state.
 */
package com.ixnebex.lanbeza.ui.Home

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

import io.github.alexzhirkevich.compottie.LottieComposition

private class HomeTopBarObserverDisposable(
    private val lifecycleOwner: LifecycleOwner,
    private val observer: LifecycleEventObserver,
    private var isPlayingState: MutableState<Boolean>,
    private var compositionState: MutableState<LottieComposition?>
) : DisposableEffectResult {
    override fun dispose() {
        lifecycleOwner.lifecycle.removeObserver(observer)
        isPlaying = false
        composition = null
    }

    /**
     * Property delegation writes straight into the passed MutableState objects, so callers holding
     * them see the reset.
     */
    private var isPlaying by isPlayingState
    private var composition by compositionState
}
