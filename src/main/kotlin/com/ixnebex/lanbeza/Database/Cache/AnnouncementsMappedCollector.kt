/*
 * Collector that turns each emitted list of cached announcements into Announcements before
 * forwarding it to the wrapped collector.
 */
package com.ixnebex.lanbeza.Database.Cache

import com.ixnebex.lanbeza.Network.Announcements

import kotlinx.coroutines.flow.FlowCollector

class AnnouncementsMappedCollector<T>(
    private val unsafeFlow: FlowCollector<List<Announcements>>
) : FlowCollector<T> {
    @kotlin.Suppress("UNCHECKED_CAST")
    override suspend fun emit(value: T) {
        // The mapping keeps the list's order and size.
        unsafeFlow.emit((value as List<CachedAnnouncement>).map { it.toAnnouncement() })
    }
}
