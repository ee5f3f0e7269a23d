/*
 * Turns each (urlsReady, isLoggedIn) pair into at most one call on the authentication service. The
 * service's verified flag, read at each emission, decides between verification and starting the
 * refresher, and a pair with either flag false does nothing.
 */
package com.ixnebex.lanbeza.auth

import io.github.aakira.napier.Napier
import kotlinx.coroutines.flow.FlowCollector

/** Reacts to (urlsReady, isLoggedIn): verify token when ready; start background refresher when verified. */
internal class AppStateCollector(
    private val service: AuthenticationService,
) : FlowCollector<Pair<Boolean, Boolean>> {

    override suspend fun emit(value: Pair<Boolean, Boolean>) {
        val (urlsReady, isLoggedIn) = value
        when {
            // For example, (true, true) while the flag is false verifies the token; the same pair
            // after the flag turns true starts the refresher.
            urlsReady && isLoggedIn && !service._isAuthVerified.value -> {
                Napier.d("Service ready - initiating token verification", tag = "[Auth]")
                service.verifyAndRefreshToken()
            }
            urlsReady && isLoggedIn && service._isAuthVerified.value -> {
                Napier.d("Auth verified - starting background token refresh", tag = "[Auth]")
                service.startTokenRefresher()
            }
            else -> Unit
        }
    }
}
