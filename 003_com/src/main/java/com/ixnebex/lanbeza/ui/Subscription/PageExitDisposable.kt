/*
 * Runs when the subscription plan screen's effect is disposed. It clears the navigating flag, then
 * reports a page exit with the dwell time and the scroll values read at that moment.
 */
package com.ixnebex.lanbeza.ui.Subscription

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.MutableState
import com.ixnebex.lanbeza.Event.Events
import com.ixnebex.lanbeza.ViewModels.SubscriptionViewModel
import kotlin.time.Clock

/**
 * DisposableEffect logic when page exits
 */
class PageExitDisposable(
    private val subscriptionViewModel: SubscriptionViewModel,
    private val enterTime: Long,
    private val hasScrolled: MutableState<Boolean>,
    private val maxScrollPercentage: MutableState<Float>
) : DisposableEffectResult {
    override fun dispose() {
        subscriptionViewModel.setNavigating(false)
        // Dwell time is in milliseconds. For example, entering at 1000 and leaving at 6000 gives
        // 5000.
        val dwellTime = Clock.System.now().toEpochMilliseconds() - enterTime
        Events.trackPageExit(
            "subscription_plan_screen",
            dwellTime,
            hasScrolled.value,
            maxScrollPercentage.value
        )
    }
}
