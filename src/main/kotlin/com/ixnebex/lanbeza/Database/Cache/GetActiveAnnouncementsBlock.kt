/*
 * Returns active announcements, reading the local cache first and falling back to it when the
 * network path fails. Unless forceRefresh is set, a valid cache that holds rows is returned
 * directly. Otherwise the API is queried, and a non-null result is cached and returned. A null
 * result or any exception yields whatever the cache holds, which may be an empty list.
 */
package com.ixnebex.lanbeza.Database.Cache

import com.ixnebex.lanbeza.Network.ActiveAnnouncements

import io.github.aakira.napier.Napier

// Get active announcements with caching
internal suspend fun AnnouncementCacheManager.getActiveAnnouncementsBlock(forceRefresh: Boolean): List<ActiveAnnouncements> {
    return try {
        // Check if we should use cached data
        if (!forceRefresh && isCacheValid("active_announcements")) {
            val cachedActiveAnnouncements = cachedActiveAnnouncementDao.getAllCachedActiveAnnouncementsOnce()
            // A valid timestamp with no rows is not trusted. If isCacheValid is true but the DAO
            // returns 0 rows, the call falls through to the API. With 3 rows, those 3 are returned
            // without a network call.
            if (cachedActiveAnnouncements.isNotEmpty()) {
                Napier.i("[ANNOUNCEMENT] Using cached active announcements: ${cachedActiveAnnouncements.size}")
                return cachedActiveAnnouncements.map { it.toActiveAnnouncement() }
            }
        }

        // Fetch fresh data from API
        val apiActiveAnnouncements = apiService.getAllActiveAnnouncements()

        // A null response counts as an API failure. An empty non-null list counts as success and
        // is cached.
        if (apiActiveAnnouncements != null) {
            // Storing the rows before returning lets a later non-forced call serve them from the
            // cache.
            cacheActiveAnnouncements(apiActiveAnnouncements)
            Napier.i("[ANNOUNCEMENT] Fetched and cached ${apiActiveAnnouncements.size} active announcements")
            return apiActiveAnnouncements
        } else {
            // If API fails, return cached data
            val cachedActiveAnnouncements = cachedActiveAnnouncementDao.getAllCachedActiveAnnouncementsOnce()
            Napier.i("[ANNOUNCEMENT] API failed, using cached active announcements: ${cachedActiveAnnouncements.size}")
            return cachedActiveAnnouncements.map { it.toActiveAnnouncement() }
        }
    } catch (e: Exception) {
        // This is reached when the cache read, the API call or the caching step throws. Only the
        // exception's message is logged.
        Napier.e("[ANNOUNCEMENT] Error getting active announcements: ${e.message}")
        // Fallback to cached data
        return cachedActiveAnnouncementDao.getAllCachedActiveAnnouncementsOnce().map { it.toActiveAnnouncement() }
    }
}
