package com.ixnebex.lanbeza.auth

import kotlinx.coroutines.delay

/** Waits then retries token verification. */
internal suspend fun retryAfterDelay(
    delayMillis: Long,
    service: AuthenticationService,
) {
    // The delay suspends without blocking, and cancelling the caller skips the retry.
    delay(delayMillis)
    service.verifyAndRefreshToken()
}
