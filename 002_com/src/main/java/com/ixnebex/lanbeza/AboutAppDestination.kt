/*
 * Adapts the about screen to a navigation destination: values captured at construction are
 * forwarded to AboutApp each time invoke composes.
 */
package com.ixnebex.lanbeza

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.ixnebex.lanbeza.ViewModels.HomeViewModel
import com.ixnebex.lanbeza.ui.Setting.AboutApp

class AboutAppDestination(
    private val innerNavController: NavHostController,
    private val homeViewModel: HomeViewModel,   // 这里需传入已经存在的ViewModel
    private val isDarkTheme: Boolean,
) {
    /**
     * Both parameters only satisfy the destination signature; neither is read here.
     */
    @Composable
    operator fun invoke(contentScope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        AboutApp(innerNavController, homeViewModel, isDarkTheme)
    }
}
