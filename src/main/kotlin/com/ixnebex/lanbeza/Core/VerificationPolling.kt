package com.ixnebex.lanbeza.Core

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

/**
 * Waits 10 seconds, then verifies connectivity every intervalMs while the scope is active.
 */
internal suspend fun CoroutineScope.pollVerification(intervalMs: Long, manager: HybridConnectivityManager) {
    // The first check runs 10 s plus intervalMs after start, so intervalMs 5000 gives 15 s.
    delay(10_000)
    while (this.isActive) {
        delay(intervalMs)
        if (this.isActive) {
            manager.verifyInternetConnectivity("verification_poll")
        }
    }
}
