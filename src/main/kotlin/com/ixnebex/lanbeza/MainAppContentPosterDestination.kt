/*
 * Renders the poster destination by passing the coroutine scope, theme flag, nav controller and
 * poster view model fixed at construction to PosterScreen. It implements the composable content
 * function type, so an instance can serve as destination content; the animation scope and entry go
 * unused.
 */
package com.ixnebex.lanbeza

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.ixnebex.lanbeza.ViewModels.PosterViewModel
import com.ixnebex.lanbeza.ui.Share.PosterScreen

import kotlinx.coroutines.CoroutineScope

internal class MainAppContentPosterDestination(
    private val coroutineScope: CoroutineScope,
    private val isDarkTheme: Boolean,
    private val innerNavController: NavHostController,
    private val posterViewModel: PosterViewModel
) : @Composable (AnimatedContentScope, NavBackStackEntry) -> Unit {

    @Composable
    override fun invoke(animatedContentScope: AnimatedContentScope,backStackEntry: NavBackStackEntry) {
        PosterScreen(
            coroutineScope,
            isDarkTheme,
            innerNavController,
            posterViewModel
        )
    }
}
