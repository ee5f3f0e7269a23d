/*
 * Wraps the credit point destination: the constructor captures the drawer state, coroutine scope,
 * theme flag, both view models and the inner nav controller, and each composable call hands them,
 * unchanged and in that order, to CreditPointScreen.
 */
package com.ixnebex.lanbeza

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.material3.DrawerState
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.ixnebex.lanbeza.ViewModels.CreditViewModel
import com.ixnebex.lanbeza.ViewModels.UserViewModel
import com.ixnebex.lanbeza.ui.Credit.CreditPointScreen
import kotlinx.coroutines.CoroutineScope

internal class CreditPointRoute(
    private val drawerState: DrawerState,
    private val coroutineScope: CoroutineScope,
    private val isDarkTheme: Boolean,
    private val creditViewModel: CreditViewModel,
    private val innerNavController: NavHostController,
    private val userViewModel: UserViewModel,
) {
    /**
     * Marked as operator invoke so an instance can be called like a composable function taking the
     * animation scope and back stack entry of a navigation destination.
     */
    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        @Suppress("UNUSED_PARAMETER") entry: NavBackStackEntry,
    ) {
        CreditPointScreen(
            drawerState,
            coroutineScope,
            isDarkTheme,
            creditViewModel,
            innerNavController,
            userViewModel,
        )
    }
}
