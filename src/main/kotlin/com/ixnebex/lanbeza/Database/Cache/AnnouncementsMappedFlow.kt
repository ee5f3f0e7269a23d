/*
 * Flow view over cached announcement lists that yields Announcements lists, converting each
 * emission as the source produces it.
 */
package com.ixnebex.lanbeza.Database.Cache

import com.ixnebex.lanbeza.Network.Announcements

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class AnnouncementsMappedFlow(
    private val source: Flow<List<CachedAnnouncement>>
) : Flow<List<Announcements>> {
    override suspend fun collect(collector: FlowCollector<List<Announcements>>) {
        // Collection is handed straight to the source.
        source.collect(AnnouncementsMappedCollector(collector))
    }
}
