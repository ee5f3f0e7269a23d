package com.ixnebex.lanbeza

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.animation.core.tween
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.ixnebex.lanbeza.Network.TicketReplyNotification
import com.ixnebex.lanbeza.ViewModels.AlertSystemViewModel
import com.ixnebex.lanbeza.ViewModels.FanClubViewModel
import com.ixnebex.lanbeza.ViewModels.TicketNotificationViewModel
import com.ixnebex.lanbeza.ui.BottomNavigationBar
import com.ixnebex.lanbeza.ui.Setting.ThemeMode
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

private fun onThemeModeSelected(
    newTheme: ThemeMode,
    coroutineScope: CoroutineScope,
    currentThemeMode: MutableState<ThemeMode>,
    preferencesStorage: PreferencesStorage,
    onThemeModeChange: (ThemeMode) -> Unit
) {
    // Reselecting the current theme returns here, so nothing is saved and the callback does not
    // fire again.
    if (themeModeOf(currentThemeMode) == newTheme) return
    // The state changes before the coroutine starts, so the screen switches at once while saving
    // finishes later.
    setThemeModeOf(currentThemeMode, newTheme)
    coroutineScope.launch {
        preferencesStorage.saveThemeMode(newTheme)
        // This runs only after saveThemeMode returns, so the callback is skipped if saving throws.
        onThemeModeChange(newTheme)
    }
}

// Releases the notification view model's work when the effect leaves the composition.
private fun DisposableEffectScope.ticketNotificationEffect(
    ticketNotificationViewModel: TicketNotificationViewModel
): DisposableEffectResult =
    onDispose {
        ticketNotificationViewModel.stopPolling()
    }

private fun currentBackStackEntryOf(currentBackStackEntryState: State<NavBackStackEntry?>): NavBackStackEntry? =
    currentBackStackEntryState.value

private fun dismissNotificationById(
    ticketNotificationViewModel: TicketNotificationViewModel,
    ticketId: String
) {
    ticketNotificationViewModel.dismissNotification(ticketId)
}

private fun openTicketReply(
    navController: NavHostController,
    ticketNotificationViewModel: TicketNotificationViewModel,
    notification: TicketReplyNotification
) {
    // The view model handles the click before navigation moves away from this screen.
    ticketNotificationViewModel.onNotificationClick(notification)
    // The ticket id is placed directly in the route, e.g. id "42" gives "chatPanel/42".
    navController.navigate("chatPanel/${notification.ticketId}")
}

// Slides the bottom bar in and out for the routes that show it.
@Composable
private fun bottomNavigationVisibility(
    routesWithBottomNavigationBar: List<String>,
    currentRoute: String?,
    isLoggedIn: State<Boolean>,
    navController: NavHostController,
    fanClubViewModel: FanClubViewModel,
    alertSystemViewModel: AlertSystemViewModel,
    isDark: Boolean
) {
    val enter =
        slideInVertically(
            initialOffsetY = { it },
            animationSpec = tween(300)
        )
    val exit =
        slideOutVertically(
            targetOffsetY = { it },
            animationSpec = tween(300)
        )

    AnimatedVisibility(
        visible = currentRoute in routesWithBottomNavigationBar,
        enter = enter,
        exit = exit
    ) {
        BottomNavigationBar(
            isDark,
            isLoggedInOf(isLoggedIn),
            navController,
            fanClubViewModel,
            alertSystemViewModel
        )
    }
}
