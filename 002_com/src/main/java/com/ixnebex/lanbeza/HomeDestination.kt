/*
 * Builds the home screen from values fixed at construction. Content wraps HomeScreen in
 * ResponsiveProvider and passes it the stored navigation controller, drawer state, coroutine
 * scope, theme and login flags, three view models and refresh callback unchanged.
 */
package com.ixnebex.lanbeza

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.material3.DrawerState
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.ixnebex.lanbeza.ViewModels.HomeViewModel
import com.ixnebex.lanbeza.ViewModels.NodeViewModel
import com.ixnebex.lanbeza.ViewModels.UserViewModel
import com.ixnebex.lanbeza.ui.Home.HomeScreen
import com.ixnebex.lanbeza.ui.ResponsiveProvider
import kotlinx.coroutines.CoroutineScope

/**
 * Content reads these vals on every call. A changed theme or login state therefore reaches the
 * screen only through a new HomeDestination.
 */
internal class HomeDestination(
    private val innerNavController: NavHostController,
    private val drawerState: DrawerState,
    private val coroutineScope: CoroutineScope,
    private val isDarkTheme: Boolean,
    private val homeViewModel: HomeViewModel,
    private val isLoggedIn: Boolean,
    private val userViewModel: UserViewModel,
    private val nodeViewModel: NodeViewModel,
    private val onRefreshToken: () -> Unit,
) {
    @Composable
    fun Content(
        animatedContentScope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry,
    ) {
        ResponsiveProvider {
            // The arguments are positional, so their order must match HomeScreen's parameters. The
            // last argument is a fresh lambda that forwards to onRefreshToken.
            HomeScreen(
                innerNavController,
                drawerState,
                coroutineScope,
                isDarkTheme,
                homeViewModel,
                isLoggedIn,
                userViewModel,
                nodeViewModel,
                { onRefreshToken() }
            )
        }
    }
}
