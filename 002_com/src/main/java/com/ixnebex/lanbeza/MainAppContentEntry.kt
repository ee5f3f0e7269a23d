/*
 * Navigation destination for the password-reset request flow. On composition it fetches a
 * ResetPasswordRequestViewModel from Koin and passes it to ResetPasswordRequestScreen along with
 * the theme flag and the inner navigation controller.
 */
package com.ixnebex.lanbeza

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.ixnebex.lanbeza.ViewModels.ResetPasswordRequestViewModel
import com.ixnebex.lanbeza.ui.Authentication.ResetPasswordRequestScreen
import org.koin.compose.viewmodel.koinViewModel

private class MainAppContentEntry(
    private val isDarkTheme: Boolean,
    private val innerNavController: NavHostController
) : @Composable (AnimatedContentScope, NavBackStackEntry) -> Unit {
    @Composable
    override fun invoke(
        animatedContentScope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry
    ) {
        // koinViewModel scopes the instance to the current ViewModelStoreOwner, so recomposition
        // returns the same view model.
        val resetPasswordRequestViewModel = koinViewModel<ResetPasswordRequestViewModel>()

        ResetPasswordRequestScreen(
            isDarkTheme = isDarkTheme,
            navController = innerNavController,
            resetPasswordRequestViewModel = resetPasswordRequestViewModel
        )

    }
}
