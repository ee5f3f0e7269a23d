package com.ixnebex.lanbeza.auth

/** Combines service-ready (URLs loaded) and login state. */
internal class ObserveAppStateCombiner {
    /**
     * Order matters: AppStateCollector reads the first value as urlsReady and the second as
     * isLoggedIn.
     */
    suspend operator fun invoke(urlsReady: Boolean, isLoggedIn: Boolean): Pair<Boolean, Boolean> =
        urlsReady to isLoggedIn
}
