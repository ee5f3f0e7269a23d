/*
 * Shows the password reset screen for a navigation entry. Content reads the token argument from
 * the back stack entry, gets a ResetPasswordViewModel from Koin and passes both, with the theme
 * flag and nav controller, to ResetPasswordScreen.
 */
package com.ixnebex.lanbeza

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.ixnebex.lanbeza.ViewModels.ResetPasswordViewModel
import com.ixnebex.lanbeza.ui.Authentication.ResetPasswordScreen
import org.koin.compose.viewmodel.koinViewModel

internal class ResetPasswordDestination(
    private val isDarkTheme: Boolean,
    private val innerNavController: NavHostController,
) {
    @Composable
    fun Content(
        animatedContentScope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry,
    ) {
        // A missing argument bundle or token key yields an empty string, so the screen never
        // receives null.
        val token = backStackEntry.arguments?.getString("token") ?: ""
        val resetPasswordViewModel = koinViewModel<ResetPasswordViewModel>()
        ResetPasswordScreen(
            isDarkTheme,
            innerNavController,
            resetPasswordViewModel,
            token
        )
    }
}
