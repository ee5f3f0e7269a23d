/*
 * Renders the referral screen with more dependencies than the list variant. Besides the navigation
 * controller, theme flag and referral view model, it forwards a token-refresh callback and a
 * credit view model, all captured at construction.
 */
package com.ixnebex.lanbeza

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.ixnebex.lanbeza.ViewModels.CreditViewModel
import com.ixnebex.lanbeza.ViewModels.ReferralViewModel
import com.ixnebex.lanbeza.ui.Share.ReferralScreen

class ReferralScreenContent(
    private val innerNavController: NavHostController,
    private val isDarkTheme: Boolean,
    private val referralViewModel: ReferralViewModel,
    private val onRefreshToken: () -> Unit,
    private val creditViewModel: CreditViewModel
) {
    @Composable
    operator fun invoke(
        composable: AnimatedContentScope,
        backStackEntry: NavBackStackEntry
    ) {
        // Named arguments make the order here independent of the screen's parameter order.
        ReferralScreen(
            innerNavController = innerNavController,
            isDarkTheme = isDarkTheme,
            referralViewModel = referralViewModel,
            onRefreshToken = onRefreshToken,
            creditViewModel = creditViewModel
        )
    }
}
