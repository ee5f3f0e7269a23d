/*
 * Defines Room data access for a key-value table of cache entries, each holding a text value and a
 * last-updated time in epoch milliseconds. Reads come either as a one-shot lookup by key or as a
 * Flow of the whole table. Writes either replace a whole row by key or change the value and time
 * of an existing row.
 */
package com.ixnebex.lanbeza.Database.Cache

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import kotlin.time.Clock
import kotlinx.coroutines.flow.Flow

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
     * Touches no row when the key is absent, so unlike insert it never creates an entry; the
     * default timestamp is taken fresh on each call.
     */
    @Query("UPDATE cache_metadata SET value = :value, lastUpdated = :timestamp WHERE `key` = :keyParam")
    suspend fun updateCacheMetadata(keyParam: String, value: String, timestamp: Long = Clock.System.now().toEpochMilliseconds())
}
