/*
 * Binds a navigation controller, a referral view model and a theme flag into one object whose
 * composable invoke renders the referral screen. The screen gets the view model supplied by the
 * caller rather than resolving its own.
 */
package com.ixnebex.lanbeza

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.ixnebex.lanbeza.ViewModels.ReferralViewModel
import com.ixnebex.lanbeza.ui.Share.ReferralScreen

class ReferralListScreenContent(
    private val innerNavController: NavHostController,
    private val referralViewModel: ReferralViewModel,
    private val isDarkTheme: Boolean
) {
    @Composable
    operator fun invoke(
        composable: AnimatedContentScope,
        backStackEntry: NavBackStackEntry
    ) {
        ReferralScreen(
            innerNavController = innerNavController,
            referralViewModel = referralViewModel,
            isDarkTheme = isDarkTheme
        )
    }
}
