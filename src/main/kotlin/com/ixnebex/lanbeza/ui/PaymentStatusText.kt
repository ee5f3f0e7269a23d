package com.ixnebex.lanbeza.ui

import com.ixnebex.lanbeza.ui.theme.Strings

/**
 * Localized label for a payment record's status. COMPLETED and PENDING get their own labels;
 * every other status (FAILED, CANCELLED, TIMEOUT...) shows as failed, matching the red badge.
 */
fun updatePaymentStatusText(status: String, locale: String): String = when (status.uppercase()) {
    "COMPLETED" -> Strings.paymentCompleted(locale)
    "PENDING" -> Strings.paymentPendingHistory(locale)
    else -> Strings.paymentFailed(locale)
}
