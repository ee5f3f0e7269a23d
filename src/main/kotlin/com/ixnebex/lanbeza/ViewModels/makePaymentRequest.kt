/*
 * Passes the payment method and plan id unchanged to apiService.makePayment and returns its
 * result.
 */
package com.ixnebex.lanbeza.ViewModels

internal suspend fun SubscriptionViewModel.makePaymentRequest(paymentMethod: String, planId: Int) =
    apiService.makePayment(paymentMethod, planId)
