/*
 * Adapts a Flow of cached announcement lists into a Flow of ActiveAnnouncements lists, converting
 * each emission only as it is collected.
 */
package com.ixnebex.lanbeza.Database.Cache

import com.ixnebex.lanbeza.Network.ActiveAnnouncements

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class ActiveAnnouncementsMappedFlow(
    private val source: Flow<List<CachedActiveAnnouncement>>
) : Flow<List<ActiveAnnouncements>> {
    override suspend fun collect(collector: FlowCollector<List<ActiveAnnouncements>>) {
        // Nothing runs until collection, and each collect restarts the source.
        source.collect(ActiveAnnouncementsMappedCollector(collector))
    }
}
