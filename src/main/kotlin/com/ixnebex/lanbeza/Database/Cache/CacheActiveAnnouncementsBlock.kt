/*
 * Maps each fetched active announcement to its cached form and stores the list through the DAO's
 * refresh call. It then stamps the fetch time. Errors are logged and swallowed, so callers get no
 * signal that caching failed.
 */
package com.ixnebex.lanbeza.Database.Cache

import com.ixnebex.lanbeza.Network.ActiveAnnouncements

import io.github.aakira.napier.Napier

import kotlinx.datetime.Clock

// Cache active announcements
internal suspend fun AnnouncementCacheManager.cacheActiveAnnouncementsBlock(activeAnnouncements: List<ActiveAnnouncements>) {
    try {
        val cachedActiveAnnouncements = activeAnnouncements.map { it.toCachedActiveAnnouncement() }
        cachedActiveAnnouncementDao.refreshCachedActiveAnnouncements(cachedActiveAnnouncements)

        val currentTime = Clock.System.now().toEpochMilliseconds()
        // This is the same key getActiveAnnouncementsBlock passes to isCacheValid. It is written
        // only after the refresh call returns, so a failed store keeps the earlier timestamp.
        cacheMetadataDao.setLastFetchTime("active_announcements", currentTime)

        Napier.i("[ANNOUNCEMENT] Cached ${activeAnnouncements.size} active announcements")
    } catch (e: Exception) {
        Napier.e("[ANNOUNCEMENT] Error caching active announcements: ${e.message}")
    }

}
