/*
 * Sink contract: onEvent takes each event; cleanUp releases held resources.
 */
package com.ixnebex.lanbeza.Event

interface EventListener {
    fun onEvent(event: TrackingEventAPI)
    fun cleanUp()
}
