/*
 * Chooses the app's navigation drawer layout from the available width and places the main content
 * inside it. It is an extension on BoxWithConstraintsScope so it can read maxWidth from the
 * enclosing constraints, and a width change recomposes it and may switch layouts. Both branches
 * pass the same drawer inputs to a drawer composable and the same view models, callbacks and
 * controllers to MainAppContent, so a new parameter has to be added to both branches. The caller
 * owns drawerState and selectedScreen, so drawer open state and the selected entry survive outside
 * this function.
 */
package com.ixnebex.lanbeza

import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.material3.DrawerState
import androidx.compose.material3.ModalNavigationDrawer
import androidx.compose.material3.PermanentNavigationDrawer
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController

import com.ixnebex.lanbeza.ViewModels.AnnouncementViewModel
import com.ixnebex.lanbeza.ViewModels.HomeViewModel
import com.ixnebex.lanbeza.ViewModels.PosterViewModel
import com.ixnebex.lanbeza.ViewModels.ReferralViewModel
import com.ixnebex.lanbeza.ViewModels.SplitTunnelingViewModel
import com.ixnebex.lanbeza.ViewModels.UserViewModel
import com.ixnebex.lanbeza.auth.AuthenticationService
import com.ixnebex.lanbeza.ui.Setting.ThemeMode

import kotlinx.coroutines.CoroutineScope

@Composable
internal fun BoxWithConstraintsScope.MainAppBoxContent(
    drawerState: DrawerState,
    innerNavController: NavHostController,
    coroutineScope: CoroutineScope,
    userViewModel: UserViewModel,
    isLoggedIn: Boolean,
    preferencesStorage: PreferencesStorage,
    homeViewModel: HomeViewModel,
    selectedScreen: MutableState<String>,
    isDarkTheme: Boolean,
    currentThemeMode: ThemeMode,
    onThemeModeChange: (ThemeMode) -> Unit,
    onSignOutWithNavigation: () -> Unit,
    announcementViewModel: AnnouncementViewModel,
    splitTunnelingViewModel: SplitTunnelingViewModel,
    onPaymentSuccess: () -> Unit,
    onRefreshToken: () -> Unit,
    mainNavController: NavHostController,
    authenticationService: AuthenticationService,
    referralViewModel: ReferralViewModel,
    posterViewModel: PosterViewModel
) {
    // Wide layouts keep the drawer permanently visible; narrow ones use a modal drawer.
    val isWideScreen = maxWidth > 900.dp

    // Crossing the 900 dp threshold, for example going from 800 dp to 1000 dp wide, moves
    // composition to the other branch. State remembered inside the old branch's MainAppContent is
    // not carried over to the new one.
    if (isWideScreen) {
        // PermanentNavigationDrawer gets no drawerState, so opening or closing that state does not
        // hide this drawer. The state is still passed down so the children get the same inputs as
        // in the modal branch.
        PermanentNavigationDrawer(
            drawerContent = {
                PermanentDrawerContent(
                    innerNavController = innerNavController,
                    drawerState = drawerState,
                    coroutineScope = coroutineScope,
                    userViewModel = userViewModel,
                    isLoggedIn = isLoggedIn,
                    preferencesStorage = preferencesStorage,
                    homeViewModel = homeViewModel,
                    selectedScreen = selectedScreen
                )
            }
        ) {
            // Some parameters are renamed on the way in: onSignOutWithNavigation becomes signOut
            // and onRefreshToken becomes onTokenRefresh. The inner and main nav controllers are
            // passed as two separate values.
            MainAppContent(
                innerNavController = innerNavController,
                drawerState = drawerState,
                coroutineScope = coroutineScope,
                isDarkTheme = isDarkTheme,
                currentThemeMode = currentThemeMode,
                onThemeModeChange = onThemeModeChange,
                signOut = onSignOutWithNavigation,
                isLoggedIn = isLoggedIn,
                homeViewModel = homeViewModel,
                announcementViewModel = announcementViewModel,
                splitTunnelingViewModel = splitTunnelingViewModel,
                onPaymentSuccess = onPaymentSuccess,
                onTokenRefresh = onRefreshToken,
                mainNavController = mainNavController,
                authenticationService = authenticationService,
                preferencesStorage = preferencesStorage,
                referralViewModel = referralViewModel,
                userViewModel = userViewModel,
                posterViewModel = posterViewModel
            )
        }
    } else {
        // Here drawerState does control visibility. With gesturesEnabled set, the user can also
        // swipe the drawer open or shut, in addition to any code that changes drawerState.
        ModalNavigationDrawer(
            drawerContent = {
                ModalDrawerContent(
                    innerNavController = innerNavController,
                    drawerState = drawerState,
                    coroutineScope = coroutineScope,
                    userViewModel = userViewModel,
                    isLoggedIn = isLoggedIn,
                    preferencesStorage = preferencesStorage,
                    homeViewModel = homeViewModel,
                    selectedScreen = selectedScreen
                )
            },
            drawerState = drawerState,
            gesturesEnabled = true
        ) {
            // Takes the same arguments as the wide branch's MainAppContent call; only the
            // surrounding drawer differs.
            MainAppContent(
                innerNavController = innerNavController,
                drawerState = drawerState,
                coroutineScope = coroutineScope,
                isDarkTheme = isDarkTheme,
                currentThemeMode = currentThemeMode,
                onThemeModeChange = onThemeModeChange,
                signOut = onSignOutWithNavigation,
                isLoggedIn = isLoggedIn,
                homeViewModel = homeViewModel,
                announcementViewModel = announcementViewModel,
                splitTunnelingViewModel = splitTunnelingViewModel,
                onPaymentSuccess = onPaymentSuccess,
                onTokenRefresh = onRefreshToken,
                mainNavController = mainNavController,
                authenticationService = authenticationService,
                preferencesStorage = preferencesStorage,
                referralViewModel = referralViewModel,
                userViewModel = userViewModel,
                posterViewModel = posterViewModel
            )
        }
    }
}
