/*
 * Keeps cache bookkeeping as text key/value rows in the app_cache_metadata table through Room. It
 * offers a live stream of all rows plus suspend lookups, deletes and updates by key. Typed helpers
 * for scan time, cache version and app count turn numbers into text on write and parse them back
 * on read, so a missing or unparseable value reads as null. Inserts replace any row that has the
 * same key.
 */
package com.ixnebex.lanbeza.Database.Cache

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import kotlinx.coroutines.flow.Flow
import kotlinx.datetime.Clock

/**
 * Room generates the implementation of the annotated queries, and the default methods here
 * delegate to them.
 */
@Dao
interface AppCacheMetadataDao {

    /**
     * 插入或更新缓存元数据
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertAppCacheMetadata(metadata: AppCacheMetadata)

    /**
     * 获取所有缓存元数据
     */
    @Query("SELECT * FROM app_cache_metadata")
    fun getAllAppCacheMetadata(): Flow<List<AppCacheMetadata>>

    /**
     * 根据键获取缓存元数据
     */
    @Query("SELECT * FROM app_cache_metadata WHERE `key` = :keyParam")
    suspend fun getAppCacheMetadata(keyParam: String): AppCacheMetadata?

    /**
     * 根据键获取缓存值
     */
    @Query("SELECT value FROM app_cache_metadata WHERE `key` = :keyParam")
    suspend fun getAppCacheMetadataValue(keyParam: String): String?

    /**
     * 删除元数据
     */
    @Query("DELETE FROM app_cache_metadata WHERE `key` = :keyParam")
    suspend fun deleteAppCacheMetadata(keyParam: String)

    /**
     * 删除所有元数据
     */
    @Query("DELETE FROM app_cache_metadata")
    suspend fun deleteAllAppCacheMetadata()

    /**
     * 更新缓存元数据
     */
    @Query("UPDATE app_cache_metadata SET value = :value, lastUpdated = :timestamp WHERE `key` = :keyParam")
    suspend fun updateAppCacheMetadata(
        keyParam: String,
        value: String,
        timestamp: Long = Clock.System.now().toEpochMilliseconds()
    )

    /**
     * 设置最后扫描时间
     */
    suspend fun setLastAppScanTime(timestamp: Long) {
        val metadata = AppCacheMetadata("last_app_scan", timestamp.toString())
        // Because inserts use REPLACE, calling this again overwrites the earlier scan time instead
        // of failing on the duplicate key.
        insertAppCacheMetadata(metadata)
    }

    /**
     * 获取最后扫描时间
     */
    suspend fun getLastAppScanTime(): Long? {
        // An absent key, or stored text such as "abc", yields null here rather than throwing.
        return getAppCacheMetadataValue("last_app_scan")?.toLongOrNull()
    }

    /**
     * 设置应用缓存版本
     */
    suspend fun setAppCacheVersion(version: String) {
        val metadata = AppCacheMetadata("app_cache_version", version)
        insertAppCacheMetadata(metadata)
    }

    /**
     * 获取应用缓存版本
     */
    suspend fun getAppCacheVersion(): String? {
        return getAppCacheMetadataValue("app_cache_version")
    }

    /**
     * 设置扫描的应用总数
     */
    suspend fun setTotalAppsScanned(count: Int) {
        val metadata = AppCacheMetadata("total_apps_scanned", count.toString())
        insertAppCacheMetadata(metadata)
    }

    /**
     * 获取扫描的应用总数
     */
    suspend fun getTotalAppsScanned(): Int? {
        // A value outside Int range, for example "3000000000", also parses to null.
        return getAppCacheMetadataValue("total_apps_scanned")?.toIntOrNull()
    }
}
