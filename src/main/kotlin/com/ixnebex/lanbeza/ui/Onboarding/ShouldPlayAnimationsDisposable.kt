/*
 * Serves as a disposable effect result that sets the shared flag controlling animation playback to
 * false on disposal.
 */
package com.ixnebex.lanbeza.ui.Onboarding

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.MutableState

class ShouldPlayAnimationsDisposable(private val shouldPlayAnimationsState: MutableState<Boolean>): DisposableEffectResult {
    override fun dispose() {
        shouldPlayAnimationsState.value = false
    }
}
