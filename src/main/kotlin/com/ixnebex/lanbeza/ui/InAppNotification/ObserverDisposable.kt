/*
 * Undoes a lifecycle observer registration when a DisposableEffect leaves composition. The caller
 * must have added this same observer instance to the owner's lifecycle for the removal to take
 * effect.
 */
package com.ixnebex.lanbeza.ui.InAppNotification

import androidx.compose.runtime.DisposableEffectResult
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

/**
 * 包装 LifecycleEventObserver，实现 DisposableEffectResult 接口
 * 当 Composable 从组合中移除时，
 * dispose() 方法会被调用，从而清理绑定的 LifecycleEventObserver。
 */
class ObserverDisposable(
    private val lifecycleOwner: LifecycleOwner,
    private val observer: LifecycleEventObserver
) : DisposableEffectResult {
    override fun dispose() {
        lifecycleOwner.lifecycle.removeObserver(observer)
    }
}
