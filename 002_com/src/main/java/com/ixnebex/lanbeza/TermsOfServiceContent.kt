/*
 * Renders the terms-of-service screen from the navigation controller and theme flag fixed at
 * construction, plus a view model that Koin resolves at composition time.
 */
package com.ixnebex.lanbeza

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.ixnebex.lanbeza.ViewModels.TermsOfServiceViewModel
import com.ixnebex.lanbeza.ui.Setting.TermOfServiceInner
import org.koin.compose.viewmodel.koinViewModel

class TermsOfServiceContent(
    private val innerNavController: NavHostController,
    private val isDarkTheme: Boolean
) {
    @Composable
    operator fun invoke(
        composable: AnimatedContentScope,
        backStackEntry: NavBackStackEntry
    ) {
        // koinViewModel looks the instance up in the current ViewModelStoreOwner, so
        // recompositions reuse it rather than create a new one.
        val termsOfServiceViewModel : TermsOfServiceViewModel = koinViewModel()
        TermOfServiceInner(
            navController = innerNavController,
            isDarkTheme = isDarkTheme,
            viewModel = termsOfServiceViewModel
        )
    }
}
