/*
 * Looks up cached apps through the DAO and converts each to AppInfo, logging any exception and
 * returning an empty list instead of throwing.
 */
package com.ixnebex.lanbeza.Database.Cache

import com.ixnebex.lanbeza.Network.AppInfo
import io.github.aakira.napier.Napier

/**
 * Search cached apps by query (for UI components)
 */
internal suspend fun AppCacheManager.searchAppsQuery(query: String): List<AppInfo> {
    return try {
        // Blank covers empty and whitespace-only queries.
        val cachedApps = if (query.isBlank()) {
            cachedAppInfoDao.getAllCachedAppsOnce()
        } else {
            cachedAppInfoDao.searchCachedApps(query)
        }
        
        cachedApps.map { it.toAppInfo() }
        
    } catch (e: Exception) {
        Napier.e("[APP_CACHE] Error searching apps: ${e.message}")
        emptyList()
    }
}
