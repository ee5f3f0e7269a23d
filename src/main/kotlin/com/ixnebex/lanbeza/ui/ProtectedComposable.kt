/*
 * Registers a navigation destination that shows its content only while the user is signed in or a
 * sign-out is in progress, and otherwise redirects to the "auth" route. The wrapper passes the
 * route, arguments and all four transition lambdas straight to composable, so callers use it the
 * same way. The check uses the isLoggedIn and isSigningOut values passed in when the destination
 * was registered.
 */
package com.ixnebex.lanbeza.ui

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.navigation.NamedNavArgument
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.compose.composable

fun NavGraphBuilder.protectedComposable(
    route: String,
    isLoggedIn: Boolean,
    isSigningOut: Boolean,
    navController: NavHostController,
    arguments: List<NamedNavArgument> = emptyList(),
    enterTransition: (AnimatedContentTransitionScope<NavBackStackEntry>.() -> EnterTransition?)? = null,
    exitTransition: (AnimatedContentTransitionScope<NavBackStackEntry>.() -> ExitTransition?)? = null,
    popEnterTransition: (AnimatedContentTransitionScope<NavBackStackEntry>.() -> EnterTransition?)? = null,
    popExitTransition: (AnimatedContentTransitionScope<NavBackStackEntry>.() -> ExitTransition?)? = null,
    content: @Composable (NavBackStackEntry) -> Unit
) {
    composable(
        route = route,
        arguments = arguments,
        enterTransition = enterTransition,
        exitTransition = exitTransition,
        popEnterTransition = popEnterTransition,
        popExitTransition = popExitTransition
    ) { backStackEntry ->
        if (!isLoggedIn && !isSigningOut) {
            // Not signed in: send the user to the auth screen and drop this route from the back stack
            LaunchedEffect(Unit) {
                // LaunchedEffect(Unit) starts the navigation once when this branch enters
                // composition, not again on each recomposition.
                navController.navigate("auth") {
                    // Popping up to and including this route removes the guarded screen, so Back
                    // from auth cannot return to it; launchSingleTop stops a second auth entry
                    // from stacking on top.
                    popUpTo(route) { inclusive = true }
                    launchSingleTop = true
                }
            }
        } else {
            // While isSigningOut is true the content still renders even if isLoggedIn is false, so
            // no redirect fires during that window.
            content(backStackEntry)
        }
    }
}
