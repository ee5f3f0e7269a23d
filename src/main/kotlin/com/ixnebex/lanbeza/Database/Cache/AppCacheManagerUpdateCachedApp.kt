/*
 * Converts one AppInfo to a cache row stamped with the current time and stores it through the DAO;
 * failures are logged, not rethrown.
 */
package com.ixnebex.lanbeza.Database.Cache

import com.ixnebex.lanbeza.Network.AppInfo
import io.github.aakira.napier.Napier

/**
 * Update a specific cached app (for targeted updates)
 */
internal suspend fun AppCacheManager.updateCachedAppOnce(app: AppInfo) {
    try {
        val cachedApp = app.toCachedAppInfo()
        cachedAppInfoDao.insertCachedApp(cachedApp)
        Napier.i("[APP_CACHE] Updated cached app: ${app.appName}")
    } catch (e: Exception) {
        Napier.e("[APP_CACHE] Error updating cached app: ${e.message}")
    }
}
