/*
 * Wraps each screen of the navigation graph in a private composable destination on
 * AnimatedContentScope, and defines the argument builders and fade transitions those routes use.
 * Each destination reads its arguments from the NavBackStackEntry, resolves a view model where
 * needed, and hands everything to the screen composable. The argument keys read here ("tab",
 * "email", "token") must match the names the builders are registered under. Otherwise a lookup
 * finds nothing and the fallback value is used.
 */
package com.ixnebex.lanbeza

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composable
import androidx.navigation.NavArgumentBuilder
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import androidx.savedstate.read
import com.ixnebex.lanbeza.ViewModels.AuthenticationViewModel
import com.ixnebex.lanbeza.ViewModels.ExpiredRoleAlertViewModel
import com.ixnebex.lanbeza.ViewModels.HomeViewModel
import com.ixnebex.lanbeza.ViewModels.ResetPasswordRequestViewModel
import com.ixnebex.lanbeza.ViewModels.ResetPasswordViewModel
import com.ixnebex.lanbeza.ViewModels.StableModeViewModel
import com.ixnebex.lanbeza.ViewModels.TermsOfServiceViewModel
import com.ixnebex.lanbeza.ViewModels.UserViewModel
import com.ixnebex.lanbeza.ViewModels.VerifyOtpViewModel
import com.ixnebex.lanbeza.ui.Authentication.AuthenticationScreen
import com.ixnebex.lanbeza.ui.Authentication.ResetPasswordRequestScreen
import com.ixnebex.lanbeza.ui.Authentication.ResetPasswordScreen
import com.ixnebex.lanbeza.ui.Authentication.VerifyEmailScreen
import com.ixnebex.lanbeza.ui.Home.HomeScreen
import com.ixnebex.lanbeza.ui.Setting.TermsOfService
import kotlinx.coroutines.CoroutineScope
import org.koin.compose.viewmodel.koinViewModel

/**
 * Declares the tab argument as an int defaulting to 0, so a route that omits it still matches and
 * opens the first tab.
 */
private fun NavArgumentBuilder.tabArg() {
    type = NavType.IntType
    defaultValue = 0
}

@Composable
private fun AnimatedContentScope.AuthenticationDestination(
    isDarkTheme: Boolean,
    navController: NavHostController,
    preferencesService: PreferencesStorage,
    onSignOut: () -> Unit,
    backStackEntry: NavBackStackEntry
) {
    // If the entry has no arguments bundle, the index falls back to 0, matching the declared
    // default. For example, a route carrying tab=1 yields 1.
    val tabIndex = backStackEntry.arguments?.read { getInt("tab") } ?: 0
    // koinViewModel resolves the instance through the current ViewModelStoreOwner, so it follows
    // that owner's lifetime rather than this recomposition.
    val viewModel = koinViewModel<AuthenticationViewModel>()
    AuthenticationScreen(
        isDarkTheme,
        viewModel,
        navController,
        preferencesService,
        tabIndex,
        onSignOut = onSignOut
    )
}

@Composable
private fun AnimatedContentScope.ResetPasswordRequestDestination(
    isDarkTheme: Boolean,
    navController: NavHostController,
    backStackEntry: NavBackStackEntry
) {
    val viewModel = koinViewModel<ResetPasswordRequestViewModel>()
    ResetPasswordRequestScreen(isDarkTheme, navController, viewModel)
}

/**
 * A string argument with no default; the email destination treats a missing value as empty.
 */
private fun NavArgumentBuilder.emailArg() {
    type = NavType.StringType
}

@Composable
private fun AnimatedContentScope.VerifyEmailDestination(
    isDarkTheme: Boolean,
    navController: NavHostController,
    backStackEntry: NavBackStackEntry
) {
    // A missing bundle or a null value both become "", so VerifyEmailScreen always receives a
    // non-null email.
    val email = backStackEntry.arguments?.read { getStringOrNull("email") } ?: ""
    val viewModel = koinViewModel<VerifyOtpViewModel>()
    VerifyEmailScreen(isDarkTheme, navController, viewModel, email)
}

private fun NavArgumentBuilder.tokenArg() {
    type = NavType.StringType
}

@Composable
private fun AnimatedContentScope.ResetPasswordDestination(
    isDarkTheme: Boolean,
    navController: NavHostController,
    backStackEntry: NavBackStackEntry
) {
    // A missing or null token becomes "", so ResetPasswordScreen must handle an empty token.
    val token = backStackEntry.arguments?.read { getStringOrNull("token") } ?: ""
    val viewModel = koinViewModel<ResetPasswordViewModel>()
    ResetPasswordScreen(isDarkTheme, navController, viewModel, token)
}

/**
 * Fades in from fully transparent over 300 ms, the same duration as MainTabFadeOut, so the two
 * halves of a tab switch cross-fade in step.
 */
private fun AnimatedContentTransitionScope<*>.MainTabFadeIn(): EnterTransition =
    fadeIn(
        animationSpec = tween(durationMillis = 300),
        initialAlpha = 0f
    )

private fun AnimatedContentTransitionScope<*>.MainTabFadeOut(): ExitTransition =
    fadeOut(
        animationSpec = tween(durationMillis = 300),
        targetAlpha = 0f
    )

/**
 * Unlike the authentication destinations, this one takes its view models as parameters instead of
 * resolving them through Koin, so the caller supplies the instances.
 */
@Composable
private fun AnimatedContentScope.HomeDestination(
    navController: NavHostController,
    coroutineScope: CoroutineScope,
    isDarkTheme: Boolean,
    stableModeViewModel: StableModeViewModel,
    homeViewModel: HomeViewModel,
    isLoggedIn: Boolean,
    userViewModel: UserViewModel,
    bottomNavPadding: PaddingValues,
    expiredRoleAlertViewModel: ExpiredRoleAlertViewModel,
    backStackEntry: NavBackStackEntry
) {
    // Only the bottom inset is passed on: calculateBottomPadding pulls the bottom Dp out of the
    // PaddingValues, and the other sides are dropped.
    HomeScreen(
        navController,
        coroutineScope,
        isDarkTheme,
        stableModeViewModel,
        homeViewModel,
        isLoggedIn,
        userViewModel,
        bottomNavPadding.calculateBottomPadding(),
        expiredRoleAlertViewModel
    )
}

@Composable
private fun AnimatedContentScope.TermsOfServiceDestination(
    navController: NavHostController,
    isDarkTheme: Boolean,
    preferencesService: PreferencesStorage,
    backStackEntry: NavBackStackEntry
) {
    // The terms view model comes from Koin, while PreferencesStorage is passed in by the caller.
    val viewModel = koinViewModel<TermsOfServiceViewModel>()
    TermsOfService(navController, isDarkTheme, viewModel, preferencesService)
}
