/*
 * Watches navigation back stack entries and, on reaching the home route while logged in with a
 * non-empty access token and a ready API, logs and asks the referral view model to check for a
 * signup referral. Login flag and token are fixed at construction.
 */
package com.ixnebex.lanbeza

import androidx.navigation.NavBackStackEntry

import com.ixnebex.lanbeza.Network.APIReadinessManager
import com.ixnebex.lanbeza.ViewModels.ReferralViewModel

import io.github.aakira.napier.Napier

import kotlinx.coroutines.flow.FlowCollector

private class MainAppScreenBackStackCollector(
    private val isLoggedIn: Boolean,
    private val accessToken: String?,
    private val referralViewModel: ReferralViewModel
) : FlowCollector<NavBackStackEntry> {

    override suspend fun emit(value: NavBackStackEntry) {
        val currentRoute = value.destination.route
        if (currentRoute == "home" && isLoggedIn) {
            if (!accessToken.isNullOrEmpty() && APIReadinessManager.isApiReady.value) {
                Napier.i("[MAIN] Navigated to home screen, checking for signup referral")
                referralViewModel.checkAndHandleSignupReferral()
            }
        }
    }
}
