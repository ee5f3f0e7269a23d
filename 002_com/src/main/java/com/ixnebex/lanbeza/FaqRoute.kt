/*
 * Wraps the FAQ screen as a composable function object over an animated content scope and a back
 * stack entry, so it fits where such a navigation content lambda is expected. The constructor
 * fixes the drawer, scope, controller, theme and login inputs, and each invocation adds a
 * Koin-resolved FAQ view model before calling FAQScreen.
 */
package com.ixnebex.lanbeza

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.material3.DrawerState
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.ixnebex.lanbeza.ViewModels.FAQViewModel
import com.ixnebex.lanbeza.ui.FAQ.FAQScreen
import kotlinx.coroutines.CoroutineScope
import org.koin.compose.viewmodel.koinViewModel

class FaqRoute(
    private val drawerState: DrawerState,
    private val coroutineScope: CoroutineScope,
    private val innerNavController: NavHostController,
    private val isDarkTheme: Boolean,
    private val isLoggedIn: Boolean,
) : @Composable (AnimatedContentScope, NavBackStackEntry) -> Unit{
    @Composable
    override fun invoke(
        animatedContentScope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry,
    ) {
        // Neither invoke parameter is used; Koin is asked on every composition and returns the
        // instance already kept by the current view model store owner.
        val faqViewModel: FAQViewModel = koinViewModel<FAQViewModel>()
        FAQScreen(
            drawerState = drawerState,
            coroutineScope = coroutineScope,
            navController = innerNavController,
            isDarkTheme = isDarkTheme,
            viewModel = faqViewModel,
            isLoggedIn = isLoggedIn
        )
    }
}
