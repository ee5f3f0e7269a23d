/*
 * Adapts navigation destinations to their screen composables: each private route function receives
 * values a nav graph hands down (controller, theme flag, scaffold padding, shared view models,
 * back-stack entry) and forwards the subset its screen takes, resolving some view models through
 * Koin at composition time. Shared view models come from the caller, so those screens see the same
 * state as the rest of the graph. Small helpers declare integer nav arguments and pick
 * transitions: a fixed fade pair, and slide transitions that are switched off on iOS.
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
import androidx.compose.runtime.remember
import androidx.navigation.NavArgumentBuilder
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import com.ixnebex.lanbeza.ViewModels.AccountSettingsViewModel
import com.ixnebex.lanbeza.ViewModels.HomeViewModel
import com.ixnebex.lanbeza.ViewModels.LeaderboardSystemViewModel
import com.ixnebex.lanbeza.ViewModels.SplitTunnelingViewModel
import com.ixnebex.lanbeza.ViewModels.UserViewModel
import com.ixnebex.lanbeza.ViewModels.VerifyOtpViewModel
import com.ixnebex.lanbeza.ui.MyAccount.AccountSettingScreen
import com.ixnebex.lanbeza.ui.MyAccount.ChangePasswordScreen
import com.ixnebex.lanbeza.ui.MyAccount.ManageDeviceScreen
import com.ixnebex.lanbeza.ui.NodeSystem.NodeSystemMainScreen
import com.ixnebex.lanbeza.ui.Payment.PaymentWebViewScreen
import com.ixnebex.lanbeza.ui.ReferralSystem.InviteAndEarnScreen
import com.ixnebex.lanbeza.ui.ReferralSystem.ReferralTermsAndCondition
import com.ixnebex.lanbeza.ui.SlideTransitions
import com.ixnebex.lanbeza.ui.SplitTunneling.SpiltTunnelScreen
import com.ixnebex.lanbeza.ui.Subscription.SubscriptionPlanScreen
import kotlinx.coroutines.CoroutineScope
import org.koin.compose.viewmodel.koinViewModel

/**
 * Wrapping the no-op lambda in remember keeps one instance across recompositions, so the screen is
 * not handed a new callback object on every pass; the coroutine scope and both view models are the
 * caller's, not created here.
 */
@Composable
private fun splitTunnelRoute(
    coroutineScope: CoroutineScope,
    isDarkTheme: Boolean,
    homeViewModel: HomeViewModel,
    splitTunnelingViewModel: SplitTunnelingViewModel,
    navController: NavHostController,
    scope: AnimatedContentScope,
    it: NavBackStackEntry
) {
    // The screen's first callback is a remembered no-op here
    SpiltTunnelScreen(
        remember { {} },
        coroutineScope = coroutineScope,
        isDarkTheme = isDarkTheme,
        homeViewModel = homeViewModel,
        splitTunnelingViewModel = splitTunnelingViewModel,
        navController = navController
    )
}

/**
 * Both fades use a 300 ms tween and ignore the transition scope, so the same animation runs
 * whichever destinations are involved; the function type matches the enter and exit transition
 * lambdas a NavHost accepts.
 */
private val singleNavHostFadeIn: (AnimatedContentTransitionScope<*>) -> EnterTransition =
    { fadeIn(tween(300)) }
private val singleNavHostFadeOut: (AnimatedContentTransitionScope<*>) -> ExitTransition =
    { fadeOut(tween(300)) }

@Composable
private fun subscriptionRoute(
    navController: NavHostController,
    isDarkTheme: Boolean,
    paddingValues: PaddingValues,
    scope: AnimatedContentScope,
    it: NavBackStackEntry
) {
    // Only the bottom inset of the scaffold padding reaches the screen; for example a 56dp bottom
    // bar gives bottomPadding of 56dp, while top and side padding are dropped.
    SubscriptionPlanScreen(
        navController = navController,
        isDarkTheme = isDarkTheme,
        bottomPadding = paddingValues.calculateBottomPadding(),
    )
}

@Composable
private fun paymentRoute(
    navController: NavHostController,
    isDarkTheme: Boolean,
    it: NavBackStackEntry
) {
    PaymentWebViewScreen(
        navController = navController,
        isDarkTheme = isDarkTheme,
    )
}

@Composable
private fun nodeSystemRoute(
    isDarkTheme: Boolean,
    isLoggedIn: Boolean,
    navController: NavHostController,
    paddingValues: PaddingValues,
    it: NavBackStackEntry
) {
    // As with the subscription route, only the bottom component of the scaffold padding is passed
    // on.
    NodeSystemMainScreen(
        isDarkTheme = isDarkTheme,
        isLoggedIn = isLoggedIn,
        navController = navController,
        bottomPadding = paddingValues.calculateBottomPadding(),
    )
}

@Composable
private fun accountSettingsRoute(
    coroutineScope: CoroutineScope,
    isDarkTheme: Boolean,
    onSignOut: () -> Unit,
    navController: NavHostController,
    userViewModel: UserViewModel,
    isLoggedIn: Boolean,
    it: NavBackStackEntry
) {
    // koinViewModel resolves against the nearest ViewModelStoreOwner, which inside a NavHost
    // destination is the back-stack entry, so this view model lives as long as this entry rather
    // than being shared like userViewModel.
    val verifyOtpViewModel: VerifyOtpViewModel = koinViewModel()

    AccountSettingScreen(
        coroutineScope = coroutineScope,
        onSignOut = onSignOut,
        isDarkTheme = isDarkTheme,
        userViewModel = userViewModel,
        navController = navController,
        verifyOtpViewModel = verifyOtpViewModel,
        isLoggedIn = isLoggedIn
    )
}

@Composable
private fun manageDeviceRoute(
    isDarkTheme: Boolean,
    onSignOut: () -> Unit,
    navController: NavHostController,
    userViewModel: UserViewModel,
    isLoggedIn: Boolean,
    it: NavBackStackEntry
) {
    // The screen names its theme parameter accountIsDarkTheme; the value is the same isDarkTheme
    // flag the other routes receive.
    ManageDeviceScreen(
        accountIsDarkTheme = isDarkTheme,
        onSignOut = onSignOut,
        navController = navController,
        userViewModel = userViewModel,
        isLoggedIn = isLoggedIn,
    )
}

@Composable
private fun changePasswordRoute(
    coroutineScope: CoroutineScope,
    isDarkTheme: Boolean,
    navController: NavHostController,
    it: NavBackStackEntry
) {
    // Resolved per back-stack entry like the OTP view model above, so leaving and re-entering the
    // destination yields a fresh instance.
    val accountSettingsViewModel: AccountSettingsViewModel = koinViewModel()
    ChangePasswordScreen(
        coroutineScope = coroutineScope,
        isDarkTheme = isDarkTheme,
        navController = navController,
        accountSettingsViewModel = accountSettingsViewModel
    )
}

@Composable
private fun referralTermsRoute(
    navController: NavHostController,
    isDarkTheme: Boolean,
    scope: AnimatedContentScope,
    it: NavBackStackEntry
) {
    // The terms screen takes the theme flag under the name isDark.
    ReferralTermsAndCondition(
        navController = navController,
        isDark = isDarkTheme,
    )
}

@Composable
private fun inviteAndEarnRoute(
    navController: NavHostController,
    isDarkTheme: Boolean,
    leaderboardSystemViewModel: LeaderboardSystemViewModel,
    it: NavBackStackEntry
) {
    InviteAndEarnScreen(
        navController = navController,
        isDarkTheme = isDarkTheme,
        leaderboardSystemViewModel = leaderboardSystemViewModel,
    )
}

/**
 * Giving the argument a default makes it optional in the route, so a destination opened without it
 * reads -1 instead of failing argument parsing.
 */
private fun NavArgumentBuilder.intArgument() {
    type = NavType.IntType
    defaultValue = -1
}

/**
 * On iOS no Compose enter animation runs; elsewhere with(transitions) puts the SlideTransitions
 * instance in scope so its enterTransition is evaluated against this transition scope.
 */
private fun AnimatedContentTransitionScope<*>.slideEnterTransition(
    transitions: SlideTransitions
): EnterTransition =
    if (Platform.isIOS) EnterTransition.None else with(transitions) { enterTransition() }

/**
 * Exit counterpart of the helper above, suppressed on iOS in the same way.
 */
private fun AnimatedContentTransitionScope<*>.slideExitTransition(
    transitions: SlideTransitions
): ExitTransition =
    if (Platform.isIOS) ExitTransition.None else with(transitions) { exitTransition() }

/**
 * Meant for the pop-enter slot, which animates a destination coming back into view after a back
 * navigation.
 */
private fun AnimatedContentTransitionScope<*>.slidePopEnterTransition(
    transitions: SlideTransitions
): EnterTransition =
    if (Platform.isIOS) EnterTransition.None else with(transitions) { popEnterTransition() }

/**
 * Meant for the pop-exit slot, which animates the destination being removed by a back navigation.
 */
private fun AnimatedContentTransitionScope<*>.slidePopExitTransition(
    transitions: SlideTransitions
): ExitTransition =
    if (Platform.isIOS) ExitTransition.None else with(transitions) { popExitTransition() }
