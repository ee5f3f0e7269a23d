/*
 * Ties removal of a LifecycleEventObserver to a DisposableEffect: when returned from the effect,
 * dispose removes the observer from the owner's lifecycle once the effect leaves composition.
 */
package com.ixnebex.lanbeza.ui.Home

import androidx.compose.runtime.DisposableEffectResult
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

/**
 * 在 DisposableEffect 离开组合时移除 LifecycleObserver
 */
class LifecycleObserverDisposable(
    private val lifecycleOwner: LifecycleOwner,
    private val observer: LifecycleEventObserver
) : DisposableEffectResult {
    override fun dispose() {
        lifecycleOwner.lifecycle.removeObserver(observer)
    }
}
