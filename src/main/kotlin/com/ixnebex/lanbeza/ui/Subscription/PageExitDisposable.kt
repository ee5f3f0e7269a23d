/*
 * Runs when the subscription plan screen's effect is disposed: it clears the view model's
 * navigating flag, resets payment state unless the exit was toward the web view, then reports the
 * page exit with dwell time and scroll data.
 */
package com.ixnebex.lanbeza.ui.Subscription

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.ixnebex.lanbeza.Event.Events
import com.ixnebex.lanbeza.ViewModels.SubscriptionViewModel
import kotlin.time.Clock

/**
 * 页面退出 DisposableEffect
 * 处理页面离开时的状态清理和埋点
 */
class PageExitDisposable(
    private val subscriptionViewModel: SubscriptionViewModel,
    private val hasNavigatedToWebViewRef: State<Boolean>,
    private val enterTime: Long,
    private val hasScrolled: MutableState<Boolean>,
    private val maxScrollPercentage: MutableState<Float>
) : DisposableEffectResult {
    override fun dispose() {
        subscriptionViewModel.setNavigating(false)
        // Payment state is kept only when the screen was left for the web view; every other exit
        // resets it.
        if (!hasNavigatedToWebViewRef.value) {
            subscriptionViewModel.resetPaymentState()
        }
        val exitTime = Clock.System.now().toEpochMilliseconds()
        // Dwell time is in milliseconds, so entering at 1000 and leaving at 6500 gives 5500.
        val dwellTime = exitTime - enterTime
        // The scroll percentage is truncated, not rounded, so 87.9 is reported as 87.
        Events.trackPageExit(
            "subscription_plan_screen",
            dwellTime,
            hasScrolled.value,
            maxScrollPercentage.value.toInt()
        )
    }
}
