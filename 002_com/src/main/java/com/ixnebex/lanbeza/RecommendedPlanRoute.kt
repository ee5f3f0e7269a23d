/*
 * Composes the recommended plan destination, handing a Koin-supplied SubscriptionViewModel, the
 * nav controller and the theme flag to RecommendedPlanScreen.
 */
package com.ixnebex.lanbeza

import androidx.compose.runtime.Composable
import androidx.navigation.NavHostController

import com.ixnebex.lanbeza.ViewModels.SubscriptionViewModel

import org.koin.compose.viewmodel.koinViewModel

internal object RecommendedPlanRoute {
    @Composable
    operator fun invoke(
        innerNavController: NavHostController,
        isDarkTheme: Boolean
    ) {
        // 通过 Koin 获取 SubscriptionViewModel 实例
        val subscriptionViewModel: SubscriptionViewModel = koinViewModel()

        // No route arguments are read here, so the view model gets no plan id before the screen
        // runs.
        com.ixnebex.lanbeza.ui.Subscription.RecommendedPlanScreen(
            innerNavController,
            isDarkTheme,
            subscriptionViewModel
        )
    }
}
