/*
 * Wraps a downstream collector so that each list of cached active announcements it receives is
 * converted to ActiveAnnouncements before being passed on.
 */
package com.ixnebex.lanbeza.Database.Cache

import com.ixnebex.lanbeza.Network.ActiveAnnouncements

import kotlinx.coroutines.flow.FlowCollector

class ActiveAnnouncementsMappedCollector<T>(
    private val unsafeFlow: FlowCollector<List<ActiveAnnouncements>>
) : FlowCollector<T> {
    @kotlin.Suppress("UNCHECKED_CAST")
    override suspend fun emit(value: T) {
        // Each element is converted in order, so the output keeps the input's size.
        unsafeFlow.emit((value as List<CachedActiveAnnouncement>).map { it.toActiveAnnouncement() })
    }
}
