package com.ixnebex.lanbeza

import androidx.compose.runtime.MutableState
import androidx.navigation.NavHostController
import com.ixnebex.lanbeza.ViewModels.AlertSystemViewModel
import com.ixnebex.lanbeza.ViewModels.AuthenticationViewModel
import com.ixnebex.lanbeza.ViewModels.ExpiredRoleAlertViewModel
import com.ixnebex.lanbeza.ViewModels.HomeViewModel
import com.ixnebex.lanbeza.ViewModels.PosterSystemViewModel
import com.ixnebex.lanbeza.ViewModels.PosterViewModel
import com.ixnebex.lanbeza.ViewModels.ReferralViewModel
import com.ixnebex.lanbeza.ViewModels.TicketNotificationViewModel
import com.ixnebex.lanbeza.auth.AuthenticationService
import com.ixnebex.lanbeza.ui.Home.ConnectionState
import io.github.aakira.napier.Napier

/**
 * Sign out helper function for desktop
 */
internal suspend fun signOut(
    homeViewModel: HomeViewModel,
    authService: AuthenticationService,
    referralViewModel: ReferralViewModel,
    alertSystemViewModel: AlertSystemViewModel,
    posterSystemViewModel: PosterSystemViewModel,
    posterViewModel: PosterViewModel,
    authenticationViewModel: AuthenticationViewModel,
    expiredRoleAlertViewModel: ExpiredRoleAlertViewModel,
    ticketNotificationViewModel: TicketNotificationViewModel,
    navController: NavHostController,
    isSigningOut: MutableState<Boolean>
) {
    // Any exception from the disconnect or the Keycloak logout is only logged, and the finally
    // block still clears local state and navigates away.
    try {
        // Force disconnect VPN if connected
        if (homeViewModel.connectionState.value == ConnectionState.CONNECTED) {
            // Only a CONNECTED tunnel is torn down here; other connection states are left as they
            // are.
            homeViewModel.onDisconnectConfirm()
        }

        // Logout from Keycloak
        authService.logoutFromKeycloak()
    } catch (e: Exception) {
        // Handle cleanup even if logout fails
        Napier.e("[SignOut] Logout error")
    } finally {
        // Clear cached data
        referralViewModel.onUserLogout()
        alertSystemViewModel.clearAlertsAcknowledged()
        posterSystemViewModel.clearUserPosterCache()
        posterViewModel.onUserLogout()

        // Reset authentication ViewModel state
        authenticationViewModel.resetAuthenticationState()

        // Reset expired role alert state
        expiredRoleAlertViewModel.onUserLogout()

        // Reset ticket notification polling state
        ticketNotificationViewModel.resetPolling()

        // Navigate back to My Account tab regardless of success/failure
        navController.navigate("myAccount") {
            // Popping up to 0 inclusively clears the whole back stack, so Back cannot return to
            // screens from the signed-in session.
            popUpTo(0) { inclusive = true }
        }

        // This is cleared last, so the flag stays true through all cleanup, whether or not logout
        // succeeded.
        isSigningOut.value = false
    }
}
