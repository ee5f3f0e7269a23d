/*
 * Bridges a navigation destination to the payment option screen, carrying the route's plan id into
 * a SubscriptionViewModel that the screen reads.
 */
package com.ixnebex.lanbeza

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.ixnebex.lanbeza.ViewModels.SubscriptionViewModel

import org.koin.compose.viewmodel.koinViewModel

internal object PaymentOptionRoute {
    @Composable
    operator fun invoke(
        innerNavController: NavHostController,
        isDarkTheme: Boolean,
        backStackEntry: NavBackStackEntry,
        onPaymentSuccess: () -> Unit
    ) {
        // 从导航参数中提取 selectedPlanId
        val selectedPlanId = backStackEntry.arguments?.getInt("selectedPlanId")

        // 通过 Koin 获取 SubscriptionViewModel 实例
        val subscriptionViewModel: SubscriptionViewModel = koinViewModel()

        // 将 selectedPlanId 设置到 ViewModel，供 PaymentOptionScreen 使用
        subscriptionViewModel.selectedPlanId = selectedPlanId

        // The id is assigned before this call on each recomposition; a null arguments bundle
        // leaves it null, while a bundle lacking the key yields 0 from Bundle.getInt.
        com.ixnebex.lanbeza.ui.Payment.PaymentOptionScreen(
            innerNavController,
            isDarkTheme,
            subscriptionViewModel,
            onPaymentSuccess
        )
    }
}
