/*
 * Stores and reads key/value cache bookkeeping rows in the cache_metadata table through Room,
 * where each key holds one text value and a millisecond timestamp. The convenience methods build
 * keys by putting a prefix before a type name, so fetch times and versions for different types sit
 * in separate rows. They write through the replacing insert, so a set call creates the row or
 * overwrites it.
 */
package com.ixnebex.lanbeza.Database.Cache

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import kotlinx.coroutines.flow.Flow
import kotlinx.datetime.Clock

/**
 * 缓存元数据数据访问接口
 */
@Dao
interface CacheMetadataDao {
    @Query("SELECT * FROM cache_metadata")
    fun getAllCacheMetadata(): Flow<List<CacheMetadata>>
    
    @Query("SELECT * FROM cache_metadata WHERE `key` = :keyParam")
    suspend fun getCacheMetadata(keyParam: String): CacheMetadata?
    
    @Query("SELECT value FROM cache_metadata WHERE `key` = :keyParam")
    suspend fun getCacheMetadataValue(keyParam: String): String?
    
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertCacheMetadata(metadata: CacheMetadata)
    
    @Query("DELETE FROM cache_metadata WHERE `key` = :keyParam")
    suspend fun deleteCacheMetadata(keyParam: String)
    
    @Query("DELETE FROM cache_metadata")
    suspend fun deleteAllCacheMetadata()
    
    /**
     * Changes only a row that already exists; if the key is absent nothing is written, unlike
     * insertCacheMetadata with REPLACE.
     */
    @Query("UPDATE cache_metadata SET value = :value, lastUpdated = :timestamp WHERE `key` = :keyParam")
    suspend fun updateCacheMetadata(keyParam: String, value: String, timestamp: Long = Clock.System.now().toEpochMilliseconds())
    
    // 便捷方法
    suspend fun setLastFetchTime(type: String, timestamp: Long) {
        insertCacheMetadata(CacheMetadata("last_fetch_$type", timestamp.toString()))
    }
    
    suspend fun getLastFetchTime(type: String): Long? {
        // Returns null both when no row exists and when the stored text is not a valid Long.
        return getCacheMetadataValue("last_fetch_$type")?.toLongOrNull()
    }
    
    suspend fun setCacheVersion(type: String, version: String) {
        insertCacheMetadata(CacheMetadata("cache_version_$type", version))
    }
    
    suspend fun getCacheVersion(type: String): String? {
        return getCacheMetadataValue("cache_version_$type")
    }
}
