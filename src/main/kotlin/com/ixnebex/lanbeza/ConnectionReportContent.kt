/*
 * Renders the connection report screen from dependencies fixed at construction: the navigation
 * controller, theme flag, home and user view models, coroutine scope and preferences storage. It
 * also passes a feedback view model that Koin resolves from the current ViewModelStoreOwner during
 * composition, so recompositions reuse it.
 */
package com.ixnebex.lanbeza

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.ixnebex.lanbeza.ViewModels.FeedbackViewModel
import com.ixnebex.lanbeza.ViewModels.HomeViewModel
import com.ixnebex.lanbeza.ViewModels.UserViewModel
import com.ixnebex.lanbeza.ui.ConnectionReport.ConnectionReportScreen
import kotlinx.coroutines.CoroutineScope
import org.koin.compose.viewmodel.koinViewModel

class ConnectionReportContent(
    private val innerNavController: NavHostController,
    private val isDarkTheme: Boolean,
    private val homeViewModel: HomeViewModel,
    private val coroutineScope: CoroutineScope,
    private val userViewModel: UserViewModel,
    private val preferencesStorage: PreferencesStorage
) {
    @Composable
    operator fun invoke(
        composable: AnimatedContentScope,
        backStackEntry: NavBackStackEntry
    ) {
        val feedbackViewModel : FeedbackViewModel = koinViewModel()
        // The home view model goes in under the plain name viewModel, and the Koin-resolved one
        // goes in as feedbackViewModel.
        ConnectionReportScreen(
            navController = innerNavController,
            isDarkTheme = isDarkTheme,
            viewModel = homeViewModel,
            coroutineScope = coroutineScope,
            feedbackViewModel = feedbackViewModel,
            userViewModel = userViewModel,
            preferencesStorage = preferencesStorage
        )
    }
}
