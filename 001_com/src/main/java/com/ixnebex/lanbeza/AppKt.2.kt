/*
 * Turns the values handed to navigation destinations into calls to individual screens. Each
 * private composable receives the theme flag, the NavHostController and shared view models from
 * its caller, and forwards only what its screen takes. Some helpers resolve a view model through
 * Koin instead of receiving one. The scaffold padding is reduced to its bottom value before it is
 * passed on. Two small extensions define a Boolean navigation argument that defaults to false and
 * an exit transition that does nothing, and ticketListRoute reads a Boolean argument back from its
 * back stack entry.
 */
package com.ixnebex.lanbeza

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.ExitTransition
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composable
import androidx.navigation.NavArgumentBuilder
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import androidx.savedstate.read
import com.ixnebex.lanbeza.ViewModels.AlertSystemViewModel
import com.ixnebex.lanbeza.ViewModels.AppUpdateViewModel
import com.ixnebex.lanbeza.ViewModels.ExpiredRoleAlertViewModel
import com.ixnebex.lanbeza.ViewModels.FanClubViewModel
import com.ixnebex.lanbeza.ViewModels.HomeViewModel
import com.ixnebex.lanbeza.ViewModels.TicketListViewModel
import com.ixnebex.lanbeza.ViewModels.TierViewModel
import com.ixnebex.lanbeza.ViewModels.UserViewModel
import com.ixnebex.lanbeza.ViewModels.VerifyOtpViewModel
import com.ixnebex.lanbeza.ui.AccountDeregistration.AccountDeregistrationScreen
import com.ixnebex.lanbeza.ui.CreditSystem.FanClubScreen
import com.ixnebex.lanbeza.ui.CreditSystem.FanClubTermsAndService
import com.ixnebex.lanbeza.ui.DeregisterAccount.AccountDeregistrationPasswordScreen
import com.ixnebex.lanbeza.ui.DeregisterAccount.AccountDeregistrationReadScreen
import com.ixnebex.lanbeza.ui.MyAccount.MyAccountScreen
import com.ixnebex.lanbeza.ui.Setting.SettingScreen
import com.ixnebex.lanbeza.ui.Setting.ThemeMode
import com.ixnebex.lanbeza.ui.SupportCentre.SupportCentreScreen
import com.ixnebex.lanbeza.ui.Ticket.TicketListScreen
import kotlinx.coroutines.CoroutineScope
import org.koin.compose.viewmodel.koinViewModel

@Composable
private fun fanClubRoute(
    isDarkTheme: Boolean,
    navController: NavHostController,
    paddingValues: PaddingValues,
    fanClubViewModel: FanClubViewModel,
    tierViewModel: TierViewModel,
    it: NavBackStackEntry
) {
    // Only the bottom inset of the scaffold padding reaches FanClubScreen, so the top and
    // horizontal padding values stop here.
    FanClubScreen(
        isDarkTheme,
        navController,
        paddingValues.calculateBottomPadding(),
        fanClubViewModel,
        tierViewModel
    )
}

@Composable
private fun fanClubTermsRoute(
    isDarkTheme: Boolean,
    navController: NavHostController,
    it: NavBackStackEntry
) {
    FanClubTermsAndService(
        isDarkTheme,
        navController
    )
}

@Composable
private fun myAccountRoute(
    navController: NavHostController,
    userViewModel: UserViewModel,
    isDarkTheme: Boolean,
    homeViewModel: HomeViewModel,
    coroutineScope: CoroutineScope,
    isLoggedIn: Boolean,
    paddingValues: PaddingValues,
    alertSystemViewModel: AlertSystemViewModel,
    expiredRoleAlertViewModel: ExpiredRoleAlertViewModel,
    animatedContentScope: AnimatedContentScope,
    it: NavBackStackEntry
) {
    // The view model is resolved here instead of being passed in, so Koin ties it to the current
    // LocalViewModelStoreOwner. Inside a NavHost destination, that owner is the back stack entry.
    val verifyOtpViewModel = koinViewModel<VerifyOtpViewModel>()
    // The trailing comma after expiredRoleAlertViewModel is valid Kotlin and has no effect on the
    // call.
    MyAccountScreen(
        navController,
        userViewModel,
        isDarkTheme,
        verifyOtpViewModel,
        homeViewModel,
        coroutineScope,
        isLoggedIn,
        paddingValues.calculateBottomPadding(),
        alertSystemViewModel,
        expiredRoleAlertViewModel,
    )
}

@Composable
private fun settingRoute(
    coroutineScope: CoroutineScope,
    navController: NavHostController,
    isDarkTheme: Boolean,
    currentThemeMode: ThemeMode,
    onThemeModeChange: (ThemeMode) -> Unit,
    appUpdateViewModel: AppUpdateViewModel,
    animatedContentScope: AnimatedContentScope,
    it: NavBackStackEntry
) {
    // appUpdateViewModel is passed by position after two named arguments. Kotlin allows that only
    // while the named arguments sit in their declared positions, so reordering SettingScreen's
    // parameters breaks this call.
    SettingScreen(
        coroutineScope,
        navController,
        isDarkTheme,
        currentThemeMode = currentThemeMode,
        onThemeModeChange = onThemeModeChange,
        appUpdateViewModel
    )
}

@Composable
private fun supportCentreRoute(
    navController: NavHostController,
    isDarkTheme: Boolean,
    isLoggedIn: Boolean,
    animatedContentScope: AnimatedContentScope,
    it: NavBackStackEntry
) {
    // TicketListViewModel comes from Koin on the current ViewModelStoreOwner. ticketListRoute
    // makes the same call from its own destination.
    val ticketListViewModel = koinViewModel<TicketListViewModel>()
    SupportCentreScreen(
        navController,
        isDarkTheme,
        isLoggedIn,
        ticketListViewModel = ticketListViewModel
    )
}

@Composable
private fun accountDeregistrationRoute(
    isDarkTheme: Boolean,
    navController: NavHostController,
    animatedContentScope: AnimatedContentScope,
    it: NavBackStackEntry
) {
    AccountDeregistrationScreen(
        isDarkTheme,
        navController
    )
}

@Composable
private fun accountDeregistrationReadRoute(
    isDarkTheme: Boolean,
    navController: NavHostController,
    animatedContentScope: AnimatedContentScope,
    it: NavBackStackEntry
) {
    AccountDeregistrationReadScreen(isDarkTheme, navController)
}

@Composable
private fun accountDeregistrationPasswordRoute(
    isDarkTheme: Boolean,
    navController: NavHostController,
    animatedContentScope: AnimatedContentScope,
    it: NavBackStackEntry
) {
    AccountDeregistrationPasswordScreen(
        isDarkTheme,
        navController
    )
}

/**
 * Declaring the argument as BoolType with a default of false lets a route that leaves it out still
 * resolve, and its reader then gets false.
 */
private fun NavArgumentBuilder.showDialogArgument() {
    type = NavType.BoolType
    defaultValue = false
}

/**
 * Returning ExitTransition.None removes the outgoing screen with no animation. The receiver type
 * matches the exit transition lambda that NavHost builders take, so this function can be passed to
 * them.
 */
private fun AnimatedContentTransitionScope<NavBackStackEntry>.noExitTransition(): ExitTransition {
    return ExitTransition.None
}

@Composable
private fun ticketListRoute(
    navController: NavHostController,
    isDarkTheme: Boolean,
    animatedContentScope: AnimatedContentScope,
    backStackEntry: NavBackStackEntry
) {
    // If the entry has no arguments bundle, the safe call yields null and the elvis operator turns
    // that into false. For example, a route whose showDialog argument is true makes
    // TicketListScreen receive true.
    val showDialog = backStackEntry.arguments?.read { getBoolean("showDialog") } ?: false
    val ticketListViewModel = koinViewModel<TicketListViewModel>()
    TicketListScreen(
        navController,
        isDarkTheme,
        ticketListViewModel,
        showDialog
    )
}
