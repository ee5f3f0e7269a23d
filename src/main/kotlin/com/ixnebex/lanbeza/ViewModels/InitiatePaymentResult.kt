/*
 * Starts an iOS payment for a plan with the current user's id.
 */
package com.ixnebex.lanbeza.ViewModels

import com.ixnebex.lanbeza.IosPaymentResult
import com.ixnebex.lanbeza.iOSPayment

/**
 * iOS 支付流程
 * 调用 iOSPayment(planId, userId)
 */
internal suspend fun initiatePaymentResult(viewModel: SubscriptionViewModel, planId: Int): IosPaymentResult {
    // Null when no user data is loaded.
    val userId = viewModel.userViewModel.userData.value?.id
    return iOSPayment(planId, userId)
}
