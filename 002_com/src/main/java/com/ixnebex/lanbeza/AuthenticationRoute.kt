/*
 * Exposes the authentication screen as a navigation destination. The constructor captures the
 * theme flag, both navigation controllers and the preferences storage. The composable invoke
 * obtains an AuthenticationViewModel from Koin and hands everything to AuthenticationScreen.
 */
package com.ixnebex.lanbeza

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.ixnebex.lanbeza.ViewModels.AuthenticationViewModel
import com.ixnebex.lanbeza.ui.Authentication.AuthenticationScreen
import org.koin.compose.viewmodel.koinViewModel

class AuthenticationRoute(
    private val isDarkTheme: Boolean,
    private val mainNavController: NavHostController,
    private val innerNavController: NavHostController,
    private val preferencesStorage: PreferencesStorage
) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        // koinViewModel ties the instance to the current ViewModelStoreOwner, so recompositions
        // reuse the same view model rather than creating new ones.
        val authenticationViewModel: AuthenticationViewModel = koinViewModel<AuthenticationViewModel>()
        AuthenticationScreen(
            isDarkTheme,
            authenticationViewModel,
            mainNavController,
            innerNavController,
            preferencesStorage
        )
    }
}
