/*
 * Wraps a PaymentHistory list that defaults to empty, so it is never null.
 */
package com.ixnebex.lanbeza.ViewModels

import com.ixnebex.lanbeza.Network.PaymentHistory

data class LanguagePaymentHistoryData(
    val paymentHistory: List<PaymentHistory> = emptyList()
)
