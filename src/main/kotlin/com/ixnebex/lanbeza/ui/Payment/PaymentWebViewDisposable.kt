/*
 * Compose disposal handler for the payment web view: when the effect leaves composition, it clears
 * the payment URL and resets the navigating flag on the shared SubscriptionViewModel.
 */
package com.ixnebex.lanbeza.ui.Payment

import androidx.compose.runtime.DisposableEffectResult
import com.ixnebex.lanbeza.ViewModels.SubscriptionViewModel
import io.github.aakira.napier.Napier

class PaymentWebViewDisposable(
    private val subscriptionViewModel: SubscriptionViewModel
) : DisposableEffectResult {
    override fun dispose() {
        Napier.i("Screen closed", tag = "[Payment]")
        subscriptionViewModel.setPaymentWebViewUrl(null)
        subscriptionViewModel.setNavigating(false)
    }
}
