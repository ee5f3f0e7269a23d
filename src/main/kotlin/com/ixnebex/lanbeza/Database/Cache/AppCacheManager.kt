/*
 * Keeps a database copy of the installed-app list and decides when to reuse it or rescan through
 * AppLister. getApps reads the stored cache version and last scan time from the metadata DAO.
 * While these are current it serves cached entries; otherwise it scans and hands the result to
 * cacheApps, which trims the cache, writes the entries and records scan time, version, count and
 * platform. Limits and expiry windows come from per-platform CacheSettings, chosen once per
 * instance. Most public methods run on Dispatchers.IO, catch exceptions from their main work, log
 * them through Napier and fall back to cached data, an empty result or nothing.
 */
package com.ixnebex.lanbeza.Database.Cache

import com.ixnebex.lanbeza.Network.AppInfo
import com.ixnebex.lanbeza.Platform
import com.ixnebex.lanbeza.ui.AppLister
import io.github.aakira.napier.Napier
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import kotlinx.datetime.Clock

/**
 * 应用缓存管理器
 * 提供应用列表的缓存和管理功能
 */
class AppCacheManager(
    val cachedAppInfoDao: CachedAppInfoDao,
    private val appCacheMetadataDao: AppCacheMetadataDao,
    private val appLister: AppLister
) {
    
    /**
     * The version string is compared against the stored value in getApps and written by cacheApps
     * after each full scan. Changing it makes the next getApps rescan once, even when the cached
     * scan time is recent.
     */
    companion object {
        // 缓存版本号，用于区分不同版本的缓存结构
        private const val CURRENT_CACHE_VERSION = "1.1"
        
        /**
         * 根据平台获取缓存设置
         */
        private fun getCacheSettings(): CacheSettings {
            // Android is checked before desktop, so the first true flag wins; when neither holds,
            // the CacheSettings defaults apply. The products are Int arithmetic: 7 days is
            // 604,800,000 ms and 14 days is 1,209,600,000 ms, both below Int.MAX_VALUE.
            return when {
                Platform.isAndroid -> CacheSettings(
                    // Android 平台：更短的缓存时间，更小的缓存大小
                    cacheExpiryTime = 48 * 60 * 60 * 1000, // 2天过期
                    forceRefreshTime = 7 * 24 * 60 * 60 * 1000, // 7天强制刷新
                    maxIconCacheSize = 200 * 1024 * 1024, // 200MB 图标缓存
                    maxAppCount = 1000 // 最大应用数量
                )
                Platform.isDesktop -> CacheSettings(
                    // PC 平台：更长的缓存时间，更大的缓存大小
                    cacheExpiryTime = 72 * 60 * 60 * 1000, // 3天过期
                    forceRefreshTime = 14 * 24 * 60 * 60 * 1000, // 14天强制刷新
                    maxIconCacheSize = 500 * 1024 * 1024, // 500MB 图标缓存
                    maxAppCount = 2000 // 最大应用数量
                )
                else -> CacheSettings()
            }
        }
    }
    
    /**
     * Resolved once per instance, whereas the cleanup counts in manageCacheSize and the branch in
     * getAppsWithInternetPermission read Platform on every call.
     */
    private val cacheSettings = getCacheSettings()
    private val platformName = Platform.name
    
    /**
     * 获取应用列表（优先从缓存）
     */
    suspend fun getApps(forceRefresh: Boolean = false): List<AppInfo> = withContext(Dispatchers.IO) {
        try {
            val platformTag = platformName.lowercase()
            
            // 检查缓存版本
            val cacheVersion = appCacheMetadataDao.getAppCacheVersion()
            // A stored version that differs from CURRENT_CACHE_VERSION counts as a forced refresh,
            // including a missing one read as null. In that case the cache is bypassed even if its
            // scan time is recent.
            val shouldForceRefresh = forceRefresh || cacheVersion != CURRENT_CACHE_VERSION
            
            // 首先尝试从缓存获取
            if (!shouldForceRefresh && isCacheValid()) {
                val cachedApps = cachedAppInfoDao.getAllCachedAppsOnce()
                // An empty cache is not served even when it is fresh; control falls through to a
                // system scan.
                if (cachedApps.isNotEmpty()) {
                    Napier.i("[APP_CACHE_$platformTag] Using cached apps: ${cachedApps.size}")
                    return@withContext cachedApps.map { it.toAppInfo() }
                }
            }
            
            // 如果缓存无效或不存在，从系统扫描
            Napier.i("[APP_CACHE_$platformTag] Scanning apps from system...")
            val apps = appLister.getInstalledApps()
            
            // An empty scan is read as a failed scan rather than a device with no apps, so the
            // existing cache is neither overwritten nor trimmed. cacheApps swallows its own
            // errors, so the scanned list is returned even if storing it failed.
            if (apps.isNotEmpty()) {
                cacheApps(apps)
                Napier.i("[APP_CACHE_$platformTag] Scanned and cached ${apps.size} apps")
                return@withContext apps
            } else {
                // 如果扫描失败，返回缓存的数据（即使过期也比空列表好）
                val cachedApps = cachedAppInfoDao.getAllCachedAppsOnce()
                Napier.i("[APP_CACHE_$platformTag] System scan failed, using cached apps: ${cachedApps.size}")
                return@withContext cachedApps.map { it.toAppInfo() }
            }
            
        } catch (e: Exception) {
            // Reached by any exception from the version read, the validity check, the cache read
            // or the scan.
            val platformTag = platformName.lowercase()
            Napier.e("[APP_CACHE_$platformTag] Error getting apps: ${e.message}")
            // 返回缓存的数据作为最后的备选方案
            val cachedApps = cachedAppInfoDao.getAllCachedAppsOnce()
            return@withContext cachedApps.map { it.toAppInfo() }
        }
    }
    
    /**
     * 获取应用列表 Flow（用于实时更新）
     */
    fun getAppsFlow(): Flow<List<AppInfo>> {
        // Not switched to Dispatchers.IO. Each list the DAO flow emits is converted to AppInfo, so
        // writes made through this class reach collectors whenever that flow re-emits.
        return cachedAppInfoDao.getAllCachedApps()
            .map { cachedApps ->
                cachedApps.map { it.toAppInfo() }
            }
    }
    
    /**
     * 搜索应用
     */
    suspend fun searchApps(query: String): List<AppInfo> = withContext(Dispatchers.IO) {
        try {
            // The query goes to the DAO unchanged, and the DAO decides the matching rules. Because
            // errors also yield an empty list, callers cannot tell a failure from no matches.
            val searchedApps = cachedAppInfoDao.searchCachedApps(query)
            return@withContext searchedApps.map { app -> app.toAppInfo() }
            
        } catch (e: Exception) {
            Napier.e("[APP_CACHE] Error searching apps: ${e.message}")
            return@withContext emptyList()
        }
    }
    
    /**
     * 获取有互联网权限的应用
     */
    suspend fun getAppsWithInternetPermission(): List<AppInfo> = withContext(Dispatchers.IO) {
        try {
            // Android 优先过滤有互联网权限的应用，PC 返回所有缓存
            val filteredApps = when {
                Platform.isAndroid -> {
                    cachedAppInfoDao.getCachedAppsWithInternetPermission()
                }
                Platform.isDesktop -> {
                    cachedAppInfoDao.getAllCachedAppsOnce()
                }
                else -> {
                    cachedAppInfoDao.getAllCachedAppsOnce() // 其他平台默认返回所有
                }
            }
            
            return@withContext filteredApps.map { it.toAppInfo() }
            
        } catch (e: Exception) {
            Napier.e("[APP_CACHE] Error getting apps with internet permission: ${e.message}")
            return@withContext emptyList()
        }
    }
    
    /**
     * 缓存应用列表
     */
    suspend fun cacheApps(apps: List<AppInfo>) = withContext(Dispatchers.IO) {
        // manageCacheSize runs before the write, so the size and count limits are checked against
        // the cache as it was. The incoming list is not trimmed here.
        try {
            // 检查缓存大小，如果超过限制则清理
            manageCacheSize()
            
            val cachedApps = apps.map { app -> app.toCachedAppInfo() }
            
            // 用新数据刷新缓存
            cachedAppInfoDao.refreshCachedApps(cachedApps)
            
            // 更新元数据
            val currentTime = Clock.System.now().toEpochMilliseconds()
            // Metadata is written only after refreshCachedApps returns. If it throws, scan time
            // and version keep their old values, and isCacheValid and the version check in getApps
            // go on judging by the previous scan.
            appCacheMetadataDao.setLastAppScanTime(currentTime)
            appCacheMetadataDao.setAppCacheVersion(CURRENT_CACHE_VERSION)
            appCacheMetadataDao.setTotalAppsScanned(apps.size)
            
            // 更新平台信息
            appCacheMetadataDao.insertAppCacheMetadata(
                AppCacheMetadata(
                    key = "platform_type",
                    value = platformName
                )
            )
            
            Napier.i("[APP_CACHE] Cached ${apps.size} apps for $platformName")
            
        } catch (e: Exception) {
            Napier.e("[APP_CACHE] Error caching apps: ${e.message}")
        }
    }
    
    /**
     * 更新单个应用缓存（增量更新）
     */
    suspend fun updateCachedApp(app: AppInfo) = withContext(Dispatchers.IO) {
        try {
            val cachedApp = app.toCachedAppInfo()
            // Goes through insertCachedApp alone, so scan time, version and size limits are
            // untouched. performIncrementalUpdate calls this once per new app.
            cachedAppInfoDao.insertCachedApp(cachedApp)
            
            Napier.i("[APP_CACHE] Updated cached app: ${app.appName}")
            
        } catch (e: Exception) {
            Napier.e("[APP_CACHE] Error updating cached app: ${e.message}")
        }
    }
    
    /**
     * 删除应用缓存
     */
    suspend fun removeCachedApp(packageName: String) = withContext(Dispatchers.IO) {
        try {
            // The argument is used as the DAO key. performIncrementalUpdate passes entry ids here,
            // and manageCacheSize passes ids to the same deleteCachedApp call.
            cachedAppInfoDao.deleteCachedApp(packageName)
            
            Napier.i("[APP_CACHE] Removed cached app: $packageName")
            
        } catch (e: Exception) {
            Napier.e("[APP_CACHE] Error removing cached app: ${e.message}")
        }
    }
    
    /**
     * 检查缓存是否有效
     */
    private suspend fun isCacheValid(): Boolean {
        return try {
            // A missing scan time becomes 0, so the age equals the current epoch time and reads as
            // invalid unless the expiry is that long. Example on Android: a scan 50 hours ago
            // gives 180,000,000 ms, which is not below 172,800,000, so the cache is stale. Errors
            // return false, which makes getApps scan.
            val lastScanTime = appCacheMetadataDao.getLastAppScanTime() ?: 0L
            val currentTime = Clock.System.now().toEpochMilliseconds()
            
            currentTime - lastScanTime < cacheSettings.cacheExpiryTime
        } catch (e: Exception) {
            Napier.e("[APP_CACHE] Error checking cache validity: ${e.message}")
            false
        }
    }
    
    /**
     * 检查是否应该强制刷新
     */
    suspend fun shouldForceRefresh(): Boolean {
        return try {
            val lastScanTime = appCacheMetadataDao.getLastAppScanTime() ?: 0L
            val currentTime = Clock.System.now().toEpochMilliseconds()
            
            // Uses strict greater-than, while isCacheValid uses strict less-than. With the Android
            // windows, an age from 2 days up to 7 days is neither valid nor due for a forced
            // refresh. Errors return true. getApps does not call this; getCacheStats reports it.
            currentTime - lastScanTime > cacheSettings.forceRefreshTime
        } catch (e: Exception) {
            Napier.e("[APP_CACHE] Error checking force refresh: ${e.message}")
            true // 出错时建议刷新
        }
    }
    
    /**
     * 管理缓存大小
     */
    private suspend fun manageCacheSize() {
        try {
            // Size and count are read once before any deletion, so both blocks below can run in
            // one call, and the count check does not see the first block's removals. Example on
            // desktop: 600 MB of icons and 2,100 entries first delete up to 200 entries, then up
            // to 400 more. A null icon size becomes 0 and skips the size cleanup.
            val currentSize = cachedAppInfoDao.getTotalIconCacheSize() ?: 0L
            val currentCount = cachedAppInfoDao.getCachedAppsCount()
            
            // 如果超过大小限制，清理旧的缓存
            if (currentSize > cacheSettings.maxIconCacheSize) {
                val cleanupCount = when {
                    Platform.isDesktop -> 200 // PC：每次清理 200 项
                    Platform.isAndroid -> 100 // Android：每次清理 100 项
                    else -> 100 // 默认：每次清理 100 项
                }
                val oldestApps = cachedAppInfoDao.getOldestCachedApps(cleanupCount)
                
                // Entries are deleted one at a time by id. A failure stops the loop and skips the
                // count check, and the catch only logs it, so cacheApps goes on to write.
                oldestApps.forEach { app ->
                    cachedAppInfoDao.deleteCachedApp(app.id)
                }
                
                Napier.i("[APP_CACHE] Removed ${oldestApps.size} old cached apps (size limit)")
            }
            
            // 如果超过数量限制，清理旧的缓存
            if (currentCount > cacheSettings.maxAppCount) {
                val cleanupCount = when {
                    Platform.isDesktop -> 400 // PC：每次清理 400 项
                    Platform.isAndroid -> 200 // Android：每次清理 200 项
                    else -> 200 // 默认：每次清理 200 项
                }
                val oldestApps = cachedAppInfoDao.getOldestCachedApps(cleanupCount)
                
                oldestApps.forEach { app ->
                    cachedAppInfoDao.deleteCachedApp(app.id)
                }
                
                Napier.i("[APP_CACHE] Removed ${oldestApps.size} old cached apps (count limit)")
            }
            
        } catch (e: Exception) {
            Napier.e("[APP_CACHE] Error managing cache size: ${e.message}")
        }
    }
    
    /**
     * 执行增量更新
     */
    suspend fun performIncrementalUpdate(): List<AppInfo> = withContext(Dispatchers.IO) {
        try {
            Napier.i("[APP_CACHE] Performing incremental update...")
            
            val systemApps = appLister.getInstalledApps()
            val cachedApps = cachedAppInfoDao.getAllCachedAppsOnce()
            
            // An empty scan is treated as a failed scan, as in getApps; the cache is left as is.
            if (systemApps.isEmpty()) {
                Napier.i("[APP_CACHE] System scan failed, using cached apps: ${cachedApps.size}")
                return@withContext cachedApps.map { it.toAppInfo() }
            }
            
            // 找出新应用和已移除的应用
            val systemAppIds = systemApps.map { it.id }.toSet()
            val cachedAppIds = cachedApps.map { it.id }.toSet()
            
            // An app counts as new only if its id is not yet cached, so the stored details of an
            // existing id are not rewritten. Example: cached ids {a, b} and scanned ids {b, c}
            // give newApps [c] and removedAppIds {a}.
            val newApps = systemApps.filter { it.id !in cachedAppIds }
            val removedAppIds = cachedAppIds - systemAppIds
            
            // 更新新应用缓存
            newApps.forEach { app ->
                updateCachedApp(app)
            }
            
            // 删除已移除应用的缓存
            removedAppIds.forEach { appId ->
                removeCachedApp(appId)
            }
            
            // Each update and removal has its own try, so a failing entry is logged and the rest
            // continue; these counts include any that failed. Scan time and version are not
            // changed here, so this does not make isCacheValid true.
            Napier.i("[APP_CACHE] Incremental update completed: +${newApps.size} apps, -${removedAppIds.size} apps")
            
            // 返回完整的应用列表
            val allCachedApps = cachedAppInfoDao.getAllCachedAppsOnce()
            // Returns a fresh read of the cache rather than systemApps, so the result is what the
            // DAO holds after the updates.
            return@withContext allCachedApps.map { it.toAppInfo() }
            
        } catch (e: Exception) {
            Napier.e("[APP_CACHE] Error performing incremental update: ${e.message}")
            val cachedApps = cachedAppInfoDao.getAllCachedAppsOnce()
            return@withContext cachedApps.map { it.toAppInfo() }
        }
    }
    
    /**
     * 获取缓存统计信息
     */
    suspend fun getCacheStats(): Map<String, Any> = withContext(Dispatchers.IO) {
        try {
            val appsCount = cachedAppInfoDao.getCachedAppsCount()
            // Missing values fall back to 0 or "unknown". With no scan time, cacheAge is the whole
            // epoch time, and cache_age_hours reports it in hours.
            val totalIconSize = cachedAppInfoDao.getTotalIconCacheSize() ?: 0L
            val lastScanTime = appCacheMetadataDao.getLastAppScanTime() ?: 0L
            val totalScanned = appCacheMetadataDao.getTotalAppsScanned() ?: 0
            val cacheVersion = appCacheMetadataDao.getAppCacheVersion() ?: "unknown"
            
            val currentTime = Clock.System.now().toEpochMilliseconds()
            val cacheAge = currentTime - lastScanTime
            
            // Hours and megabytes use integer division and truncate: 5,399,999 ms gives 1 hour,
            // and 524,287,999 bytes gives 499 MB. isCacheValid and shouldForceRefresh each read
            // the clock and scan time again, so they may not match cacheAge exactly.
            return@withContext mapOf(
                "platform" to platformName,
                "cached_apps_count" to appsCount,
                "total_apps_scanned" to totalScanned,
                "total_icon_size_mb" to (totalIconSize / (1024 * 1024)),
                "cache_age_hours" to (cacheAge / (1000 * 60 * 60)),
                "cache_version" to cacheVersion,
                "cache_valid" to isCacheValid(),
                "should_force_refresh" to shouldForceRefresh(),
                "last_scan_time" to lastScanTime,
                "cache_expiry_hours" to (cacheSettings.cacheExpiryTime / (1000 * 60 * 60)),
                "max_icon_cache_mb" to (cacheSettings.maxIconCacheSize / (1024 * 1024)),
                "max_app_count" to cacheSettings.maxAppCount,
                "is_android" to Platform.isAndroid,
                "is_desktop" to Platform.isDesktop
            )
            
        } catch (e: Exception) {
            Napier.e("[APP_CACHE] Error getting cache stats: ${e.message}")
            return@withContext emptyMap()
        }
    }
    
    /**
     * 清理过期缓存
     */
    suspend fun cleanupExpiredCache() = withContext(Dispatchers.IO) {
        try {
            val currentTime = Clock.System.now().toEpochMilliseconds()
            // The cutoff is now minus the expiry window; on Android that is now minus 172,800,000
            // ms. deleteExpiredApps decides which entries fall before it. Metadata is left
            // untouched.
            cachedAppInfoDao.deleteExpiredApps(currentTime - cacheSettings.cacheExpiryTime)
            
            Napier.i("[APP_CACHE] Cleaned up expired app cache entries")
            
        } catch (e: Exception) {
            Napier.e("[APP_CACHE] Error cleaning up expired cache: ${e.message}")
        }
    }
    
    /**
     * 清空所有缓存
     */
    suspend fun clearAllCache() = withContext(Dispatchers.IO) {
        try {
            cachedAppInfoDao.deleteAllCachedApps()
            // Metadata is removed along with the entries, so the stored version and scan time go
            // too. getApps then skips the cache unless getAppCacheVersion still returns "1.1".
            appCacheMetadataDao.deleteAllAppCacheMetadata()
            
            Napier.i("[APP_CACHE] Cleared all app cache")
            
        } catch (e: Exception) {
            Napier.e("[APP_CACHE] Error clearing all app cache: ${e.message}")
        }
    }
    
    /**
     * 清理图标缓存
     */
    suspend fun clearIconCache() = withContext(Dispatchers.IO) {
        try {
            val cachedApps = cachedAppInfoDao.getAllCachedAppsOnce()
            // Each entry is copied with iconBytes null and iconSize 0 and written back through
            // refreshCachedApps, so its other fields keep their values. Entries added between this
            // read and the write are not in the list.
            val updatedApps = cachedApps.map { app ->
                app.copy(
                    iconBytes = null, // 清空图标数据
                    iconSize = 0L
                )
            }
            
            cachedAppInfoDao.refreshCachedApps(updatedApps)
            
            Napier.i("[APP_CACHE] Cleared icon cache")
            
        } catch (e: Exception) {
            Napier.e("[APP_CACHE] Error clearing icon cache: ${e.message}")
        }
    }
}
