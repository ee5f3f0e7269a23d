/*
 * Returns the API's payment options, or an empty list on null.
 */
package com.ixnebex.lanbeza.ViewModels

/**
 * 获取支持的支付方式
 */
internal suspend fun fetchPaymentOptions(viewModel: SubscriptionViewModel): List<String> {
    return viewModel.apiService.getPaymentOptions() ?: emptyList()
}
