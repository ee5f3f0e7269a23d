/*
 * Logs the close, then clears the subscription view model's payment web view URL and navigating
 * flag, whenever the enclosing disposable effect is disposed as the screen leaves composition.
 */
package com.ixnebex.lanbeza.ui.Payment

import androidx.compose.runtime.DisposableEffectResult
import com.ixnebex.lanbeza.ViewModels.SubscriptionViewModel
import io.github.aakira.napier.Napier

class PaymentWebViewDisposableEffect(
    private val subscriptionViewModel: SubscriptionViewModel
) : DisposableEffectResult {
    override fun dispose() {
        Napier.i("Screen closed", tag="[Payment]")
        subscriptionViewModel.setPaymentWebViewUrl(null)
        subscriptionViewModel.setNavigating(false)
    }
}
