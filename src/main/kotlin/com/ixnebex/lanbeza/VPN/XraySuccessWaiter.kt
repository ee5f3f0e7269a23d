/*
 * Suspends until the output reader completes the deferred, then returns whether startup succeeded.
 */
package com.ixnebex.lanbeza.VPN

import kotlinx.coroutines.CompletableDeferred

internal suspend fun awaitXraySuccess(
    xrayStarted: CompletableDeferred<Boolean>
): Boolean = xrayStarted.await()
