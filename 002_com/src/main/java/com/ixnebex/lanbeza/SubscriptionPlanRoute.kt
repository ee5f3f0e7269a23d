/*
 * Composes the subscription plan destination: the caller supplies the credit and user view models,
 * while the SubscriptionViewModel is resolved here through Koin, and all three go to
 * SubscriptionPlanScreen.
 */
package com.ixnebex.lanbeza

import androidx.compose.runtime.Composable
import androidx.navigation.NavHostController

import com.ixnebex.lanbeza.ViewModels.CreditViewModel
import com.ixnebex.lanbeza.ViewModels.SubscriptionViewModel
import com.ixnebex.lanbeza.ViewModels.UserViewModel

import org.koin.compose.viewmodel.koinViewModel

internal object SubscriptionPlanRoute {
    @Composable
    operator fun invoke(
        innerNavController: NavHostController,
        isDarkTheme: Boolean,
        creditViewModel: CreditViewModel,
        userViewModel: UserViewModel
    ) {
        // 通过 Koin 获取 SubscriptionViewModel 实例
        val subscriptionViewModel: SubscriptionViewModel = koinViewModel()

        // Unlike the payment route, this one sets no plan id on the view model before composing
        // the screen.
        com.ixnebex.lanbeza.ui.Subscription.SubscriptionPlanScreen(
            innerNavController,
            isDarkTheme,
            subscriptionViewModel,
            creditViewModel,
            userViewModel
        )
    }
}
