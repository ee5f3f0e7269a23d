package com.ixnebex.lanbeza

import androidx.compose.runtime.State
import androidx.navigation.NavBackStackEntry

import com.ixnebex.lanbeza.ViewModels.ReferralViewModel

import io.github.aakira.napier.Napier

import kotlinx.coroutines.flow.FlowCollector

/**
 * isLoggedIn is captured once at construction, so later login changes are not seen here.
 */
private class ReferralRouteCollector(
    private val isLoggedIn: Boolean,
    private val referralViewModel: ReferralViewModel,
    private val isUrlsReady: State<Boolean>
) : FlowCollector<NavBackStackEntry> {
    override suspend fun emit(backStackEntry: NavBackStackEntry) {
        val currentRoute = backStackEntry.destination.route
        if (currentRoute == "home" && isLoggedIn) {
            // If URLs are not ready on this emission, the referral check is skipped until the next
            // navigation.
            if (isUrlsReady.value) {
                Napier.i("[MAIN] Navigated to home screen, checking for signup referral")
                referralViewModel.checkAndHandleSignupReferral()
            }
        }
    }
}
