/*
 * Holds the theme flag and inner navigation controller fixed at construction, then renders the
 * post-payment welcome screen with exactly those two values whenever the instance is invoked as a
 * composable.
 */
package com.ixnebex.lanbeza

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.ixnebex.lanbeza.ui.Payment.AfterPaymentWelcomeScreen

class AfterPaymentWelcomeContent(
    private val isDarkTheme: Boolean,
    private val innerNavController: NavHostController
) {
    @Composable
    operator fun invoke(
        composable: AnimatedContentScope,
        backStackEntry: NavBackStackEntry
    ) {
        AfterPaymentWelcomeScreen(
            isDarkTheme = isDarkTheme,
            innerNavController = innerNavController
        )
    }
}
