package com.ixnebex.lanbeza

import com.ixnebex.lanbeza.ViewModels.DeviceBlockingViewModel
import com.ixnebex.lanbeza.ViewModels.DeviceViewModel
import com.ixnebex.lanbeza.auth.AuthEvent

import io.github.aakira.napier.Napier

import kotlinx.coroutines.flow.FlowCollector

/**
 * Only success and network errors leave the user signed in. Every other refresh outcome ends in
 * onSignOut.
 */
private class AuthEventCollector(
    private val onSignOut: () -> Unit,
    private val deviceBlockingViewModel: DeviceBlockingViewModel,
    private val deviceViewModel: DeviceViewModel
) : FlowCollector<AuthEvent> {
    override suspend fun emit(event: AuthEvent) {
        when (event) {
            is AuthEvent.RefreshTokenSuccessful -> {
                Napier.i("Token Refresh Successful")
            }

            is AuthEvent.RefreshTokenFailed -> {
                // Log the error and sign the user out
                Napier.i("Token refresh failed due to auth error. Disconnecting VPN and logging out.")
                onSignOut()
            }

            is AuthEvent.RefreshTokenNetworkError -> {
                // Only log the error; the user stays signed in
                Napier.i("Token refresh failed due to network error. Will retry later.")
            }

            is AuthEvent.RefreshTokenUserAccountBlockEvent -> {
                // Log the error and sign the user out
                Napier.i("Token refresh failed due to user account being blocked. Disconnecting VPN and logging out.")
                onSignOut()
            }

            is AuthEvent.RefreshTokenIPRegionBlockEvent -> {
                // Log the error, sign the user out and mark the refresh as blocked
                Napier.i("Token refresh failed due to IP/Region being blocked. Disconnecting VPN and logging out.")
                onSignOut()
                // Sign-out runs before the blocked flag is set.
                deviceBlockingViewModel.setTokenRefreshBlocked(true)
            }

            is AuthEvent.RefreshTokenAccountDeregistration -> {
                // Log the error, sign out the current device and then the user
                Napier.i("Token refresh failed due to account deregistration. logging out.")
                // Both callbacks sign out, so the user is logged out locally even if signing out
                // the device fails.
                deviceViewModel.signOutCurrentDevice(
                    onSuccess = { onSignOut() },
                    onFailure = { onSignOut() }
                )
            }
        }
    }
}
