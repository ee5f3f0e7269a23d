/*
 * Maps fetched announcements to cached rows and refreshes them through the DAO. It then stamps the
 * "announcements" fetch time, logging rather than rethrowing any error.
 */
package com.ixnebex.lanbeza.Database.Cache

import com.ixnebex.lanbeza.Network.Announcements

import io.github.aakira.napier.Napier

import kotlinx.datetime.Clock

// Cache announcements
internal suspend fun AnnouncementCacheManager.cacheAnnouncementsBlock(announcements: List<Announcements>) {
    try {
        val cachedAnnouncements = announcements.map { it.toCachedAnnouncement() }
        cachedAnnouncementDao.refreshCachedAnnouncements(cachedAnnouncements)

        val currentTime = Clock.System.now().toEpochMilliseconds()
        // This runs only after the refresh call returns, so an exception there leaves this
        // timestamp unchanged.
        cacheMetadataDao.setLastFetchTime("announcements", currentTime)

        Napier.i("[ANNOUNCEMENT] Cached ${announcements.size} announcements")
    } catch (e: Exception) {
        Napier.e("[ANNOUNCEMENT] Error caching announcements: ${e.message}")
    }

}
