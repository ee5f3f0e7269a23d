/*
 * Wraps the My Account screen as a composable function object over an animated content scope and a
 * back stack entry. The constructor carries the shared view models, the authentication service and
 * the callbacks, and invoke adds a Koin-resolved OTP verification view model and a wrapped
 * sign-out handler before calling MyAccountScreen. Every input is a val fixed at construction, so
 * a changed login flag or theme reaches the screen only through a new instance.
 */
package com.ixnebex.lanbeza

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.material3.DrawerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.ixnebex.lanbeza.ViewModels.CreditViewModel
import com.ixnebex.lanbeza.ViewModels.HomeViewModel
import com.ixnebex.lanbeza.ViewModels.UserViewModel
import com.ixnebex.lanbeza.ViewModels.VerifyOtpViewModel
import com.ixnebex.lanbeza.auth.AuthenticationService
import com.ixnebex.lanbeza.ui.MyAccount.MyAccountScreen
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.koin.compose.viewmodel.koinViewModel

class MyAccountRoute(
    private val drawerState: DrawerState,
    private val coroutineScope: CoroutineScope,
    private val isDarkTheme: Boolean,
    private val homeViewModel: HomeViewModel,
    private val onSignOut: () -> Unit,
    private val userViewModel: UserViewModel,
    private val innerNavController: NavHostController,
    private val isLoggedIn: Boolean,
    private val onRefreshToken: () -> Unit,
    private val authenticationService: AuthenticationService,
    private val creditViewModel: CreditViewModel
) : @Composable (AnimatedContentScope, NavBackStackEntry) -> Unit{
    @Composable
    override fun invoke(
        animatedContentScope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry,
    ) {
        val verifyOtpViewModel = koinViewModel<VerifyOtpViewModel>()
        // Keyed on the three captured values, the handler keeps the same identity across
        // recompositions and is rebuilt only when one of them changes.
        val handleSignOut = remember(coroutineScope, homeViewModel, onSignOut) {
            {
                // The sign-out work runs in the scope given by the caller, so its lifetime follows
                // that scope.
                coroutineScope.launch { performSignOut(homeViewModel, onSignOut) }
                // This makes the lambda return Unit instead of the Job from launch.
                Unit
            }
        }
        MyAccountScreen(
            drawerState = drawerState,
            coroutineScope = coroutineScope,
            isDarkTheme = isDarkTheme,
            onSignOut = handleSignOut,
            userViewModel = userViewModel,
            navController = innerNavController,
            isLoggedIn = isLoggedIn,
            onRefreshToken = onRefreshToken,
            homeViewModel = homeViewModel,
            authenticationService= authenticationService,
            verifyOtpViewModel = verifyOtpViewModel,
            creditViewModel = creditViewModel
        )
    }
}
