/*
 * Sends disconnect requests to every current collector without ever blocking or suspending the
 * caller.
 */
package com.ixnebex.lanbeza

import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow

class ImmediateTerminateVPNChannel {
    /**
     * No replay, so later collectors miss earlier requests; one slot with DROP_OLDEST means
     * tryEmit always succeeds.
     */
    private val _disconnectEvent = MutableSharedFlow<Unit>(
        replay = 0,
        extraBufferCapacity = 1,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )
    val disconnectEvent: SharedFlow<Unit> = _disconnectEvent.asSharedFlow()

    fun requestDisconnect() {
        _disconnectEvent.tryEmit(Unit)
    }
}
