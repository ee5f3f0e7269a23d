/*
 * Wraps the settings screen as a composable function object over an animated content scope and a
 * back stack entry. No view model is resolved here: every input, including the home view model and
 * the theme mode with its change callback, comes from the constructor and goes unchanged to
 * SettingScreen.
 */
package com.ixnebex.lanbeza

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.material3.DrawerState
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.ixnebex.lanbeza.ViewModels.HomeViewModel
import com.ixnebex.lanbeza.ui.Setting.SettingScreen
import com.ixnebex.lanbeza.ui.Setting.ThemeMode
import kotlinx.coroutines.CoroutineScope

/**
 * The caller holds the theme state: a choice comes back through onThemeModeChange, and the new
 * mode reaches the screen only in a newly built SettingRoute.
 */
class SettingRoute(
    private val drawerState: DrawerState,
    private val coroutineScope: CoroutineScope,
    private val innerNavController: NavHostController,
    private val isDarkTheme: Boolean,
    private val currentThemeMode: ThemeMode,
    private val onThemeModeChange: (ThemeMode) -> Unit,
    private val homeViewModel: HomeViewModel,
    private val isLoggedIn: Boolean
) : @Composable (AnimatedContentScope, NavBackStackEntry) -> Unit{
    @Composable
    override fun invoke(
        animatedContentScope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry,
    ) {
        SettingScreen(
            drawerState = drawerState,
            coroutineScope = coroutineScope,
            navController = innerNavController,
            isDarkTheme = isDarkTheme,
            currentThemeMode = currentThemeMode,
            onThemeModeChange = onThemeModeChange,
            homeViewModel = homeViewModel,
            isLoggedIn = isLoggedIn
        )
    }
}
