/*
 * Defines the four payment history tabs, each pairing an icon resource with a label that Strings
 * looks up for a given locale string.
 */
package com.ixnebex.lanbeza.ui.PaymentHistory

import com.ixnebex.lanbeza.ui.theme.Strings
import lanbeza.composeapp.generated.resources.Res
import lanbeza.composeapp.generated.resources.checkCircle
import lanbeza.composeapp.generated.resources.error
import lanbeza.composeapp.generated.resources.history
import lanbeza.composeapp.generated.resources.warning1
import org.jetbrains.compose.resources.DrawableResource

/** iconResId: the tab chip's icon. */
enum class PaymentHistoryTab(val iconResId: DrawableResource) {
    AllHistory(Res.drawable.history),
    CompletedHistory(Res.drawable.checkCircle),
    PendingHistory(Res.drawable.warning1),
    FailedHistory(Res.drawable.error);

    /**
     * The when must cover every constant, so a tab added without a branch fails to compile; the
     * locale passes to Strings unchanged.
     */
    fun getLocalizedText(locale: String): String {
        return when(this){
            AllHistory -> Strings.paymentAll(locale)
            CompletedHistory -> Strings.paymentCompleted(locale)
            PendingHistory -> Strings.paymentPendingHistory(locale)
            FailedHistory -> Strings.paymentFailed(locale)
        }
    }
}
