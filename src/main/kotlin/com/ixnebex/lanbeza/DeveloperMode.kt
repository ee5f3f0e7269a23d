/*
 * Holds optional development hooks, each null until something assigns it: a Koin module, a builder
 * for extra navigation routes, and composable dialog content. isEnabled rereads
 * AppInitializer.DEVELOPMENT_MODE on every access and is true only when it equals 1.
 */
package com.ixnebex.lanbeza

import androidx.compose.runtime.Composable
import androidx.navigation.NavController
import androidx.navigation.NavGraphBuilder
import com.ixnebex.lanbeza.Core.AppInitializer
import com.ixnebex.lanbeza.ViewModels.HomeViewModel
import com.ixnebex.lanbeza.ViewModels.UserViewModel
import kotlinx.coroutines.CoroutineScope
import org.koin.core.module.Module

object DeveloperMode {
    // True while developer mode is switched on
    val isEnabled: Boolean get() = AppInitializer.DEVELOPMENT_MODE == 1

    var koinModule: Module? = null
    /**
     * Gets the graph builder, coroutine scope, onboarding flag, controller and both view models,
     * so it can register its own destinations.
     */
    var routeBuilder:
        (
            (
                navGraphBuilder: NavGraphBuilder,
                scope: CoroutineScope,
                isOnboardingCompleted: Boolean,
                navController: NavController,
                vm: HomeViewModel,
                userViewModel: UserViewModel,
            ) -> Unit
        )? =
        null
    /**
     * Composable hook that gets the onboarding and new-free-user flags, a callback to the welcome
     * screen, and the controller.
     */
    var dialogContent:
        (
            @Composable
            (
                isOnboardingCompleted: Boolean,
                goToWelcome: () -> Unit,
                isNewFreeUser: Boolean,
                navController: NavController,
            ) -> Unit
        )? =
        null
}
