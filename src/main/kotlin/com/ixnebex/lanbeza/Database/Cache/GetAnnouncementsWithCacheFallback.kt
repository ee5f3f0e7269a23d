/*
 * Loads announcements, using the local cache when it is valid and non-empty, and otherwise
 * fetching from the API and writing the result to the cache. If the fetch gives null or any
 * exception is thrown, it falls back to whatever the cache holds, which may be an empty list. The
 * manager supplies the freshness check, the DAO, the API service and the cache writer.
 */
package com.ixnebex.lanbeza.Database.Cache

import com.ixnebex.lanbeza.Network.Announcements

import io.github.aakira.napier.Napier

import kotlinx.coroutines.CoroutineScope

internal class GetAnnouncementsWithCacheFallback(
    private val forceRefresh: Boolean,
    private val manager: AnnouncementCacheManager
) {
    public suspend fun CoroutineScope.invoke(): List<Announcements> {
        try {
            // 检查缓存有效性
            if (!forceRefresh) {
                val cacheValid = manager.isCacheValid("announcements")
                if (cacheValid) {
                    val cachedAnnouncements = manager.cachedAnnouncementDao.getAllCachedAnnouncementsOnce()
                    // A cache that is valid but empty still falls through to the API instead of
                    // returning nothing.
                    if (cachedAnnouncements.isNotEmpty()) {
                        Napier.i("[ANNOUNCEMENT] Using cached announcements: ${cachedAnnouncements.size}")
                        return cachedAnnouncements.map { it.toAnnouncement() }
                    }
                }
            }
    
            // 从API获取最新数据
            val apiAnnouncements = manager.apiService.getAllAnnouncements().map { it.toAnnouncements() }
    
            if (apiAnnouncements != null) {
                // 更新缓存
                manager.cacheAnnouncements(apiAnnouncements)
                Napier.i("[ANNOUNCEMENT] Fetched and cached ${apiAnnouncements.size} announcements")
                return apiAnnouncements
            } else {
                // API失败，返回缓存数据
                val cachedAnnouncements = manager.cachedAnnouncementDao.getAllCachedAnnouncementsOnce()
                Napier.i("[ANNOUNCEMENT] API failed, using cached announcements: ${cachedAnnouncements.size}")
                return cachedAnnouncements.map { it.toAnnouncement() }
            }
        } catch (e: Exception) {
            // This catches any exception from the API call or the cache write. The cache read
            // below sits outside the try, so if that read fails, its error reaches the caller.
            Napier.e("[ANNOUNCEMENT] Error getting announcements: ${e.message}")
            // 出错时返回缓存数据
            val cachedAnnouncements = manager.cachedAnnouncementDao.getAllCachedAnnouncementsOnce()
            return cachedAnnouncements.map { it.toAnnouncement() }
        }
    }
}
