/*
 * Shows email verification for a navigation entry. Content takes the email argument from the back
 * stack entry, gets a VerifyOtpViewModel from Koin and hands both to VerifyEmailScreen, along with
 * the theme flag and nav controller.
 */
package com.ixnebex.lanbeza

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.ixnebex.lanbeza.ViewModels.VerifyOtpViewModel
import com.ixnebex.lanbeza.ui.Authentication.VerifyEmailScreen
import org.koin.compose.viewmodel.koinViewModel

internal class VerifyEmailDestination(
    private val isDarkTheme: Boolean,
    private val innerNavController: NavHostController,
) {
    @Composable
    fun Content(
        animatedContentScope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry,
    ) {
        // With no argument bundle or no email key, the screen receives an empty string.
        val email = backStackEntry.arguments?.getString("email") ?: ""
        val verifyOtpViewModel = koinViewModel<VerifyOtpViewModel>()
        VerifyEmailScreen(
            isDarkTheme,
            innerNavController,
            verifyOtpViewModel,
            email
        )
    }
}
