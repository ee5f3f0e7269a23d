/*
 * Renders the developer destination: each call resolves a ChangeURLViewModel and passes it, with
 * the scope, theme flag, nav controller and view models fixed at construction, to DeveloperScreen.
 * As a composable function object, an instance can be given wherever navigation expects
 * destination content.
 */
package com.ixnebex.lanbeza

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.ixnebex.lanbeza.ViewModels.ChangeURLViewModel
import com.ixnebex.lanbeza.ViewModels.HomeViewModel
import com.ixnebex.lanbeza.ViewModels.NodeViewModel
import com.ixnebex.lanbeza.ViewModels.UserViewModel
import com.ixnebex.lanbeza.ui.Developer.DeveloperScreen

import kotlinx.coroutines.CoroutineScope

import org.koin.compose.currentKoinScope

internal class MainAppContentDeveloperDestination(
    private val coroutineScope: CoroutineScope,
    private val isDarkTheme: Boolean,
    private val innerNavController: NavHostController,
    private val homeViewModel: HomeViewModel,
    private val nodeViewModel: NodeViewModel,
    private val userViewModel: UserViewModel
) : @Composable (AnimatedContentScope, NavBackStackEntry) -> Unit {

    @Composable
    override fun invoke(animatedContentScope: AnimatedContentScope,backStackEntry: NavBackStackEntry) {
        // ChangeURLViewModel is resolved from the current Koin scope
        val scope = currentKoinScope()
        // Remembering per Koin scope keeps one initializer across recompositions until the scope
        // changes.
        val initializer: CreationExtras.() -> ChangeURLViewModel = remember(scope) {
            { scope.get<ChangeURLViewModel>() }
        }
        // viewModel runs the initializer only when the current ViewModelStoreOwner has no
        // ChangeURLViewModel yet, so later recompositions reuse the stored instance.
        val changeURLViewModel = viewModel<ChangeURLViewModel>(initializer = initializer)
        DeveloperScreen(
            coroutineScope,
            isDarkTheme,
            innerNavController,
            homeViewModel,
            changeURLViewModel,
            nodeViewModel,
            userViewModel
        )
    }
}
