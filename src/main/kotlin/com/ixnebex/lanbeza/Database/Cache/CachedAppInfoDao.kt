/*
 * Room access to cached_app_info: a live Flow and one-shot reads sorted by appName, lookup by id,
 * name search, replace-on-conflict inserts, deletes by id, by age or of everything, and count,
 * icon-size, latest-time and oldest or largest queries. refreshCachedApps runs a full wipe and
 * reinsert inside one transaction, so other readers see either the old set or the new set, never
 * an empty table between the two steps.
 */
package com.ixnebex.lanbeza.Database.Cache

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import kotlinx.coroutines.flow.Flow

@Dao
interface CachedAppInfoDao {

    /**
     * The Flow emits the whole sorted list again each time Room sees the table change; the next
     * method runs the same query once.
     */
    @Query("SELECT * FROM cached_app_info ORDER BY appName ASC")
    fun getAllCachedApps(): Flow<List<CachedAppInfo>>

    @Query("SELECT * FROM cached_app_info ORDER BY appName ASC")
    suspend fun getAllCachedAppsOnce(): List<CachedAppInfo>

    @Query("SELECT * FROM cached_app_info WHERE id = :packageName")
    suspend fun getCachedAppById(packageName: String): CachedAppInfo?

    @Query("SELECT * FROM cached_app_info WHERE appName LIKE '%' || :query || '%' ORDER BY appName ASC")
    suspend fun searchCachedApps(query: String): List<CachedAppInfo>

    /**
     * SQLite stores booleans as integers, so 1 picks the rows whose flag is true.
     */
    @Query("SELECT * FROM cached_app_info WHERE hasInternetPermission = 1 ORDER BY appName ASC")
    suspend fun getCachedAppsWithInternetPermission(): List<CachedAppInfo>

    /**
     * REPLACE removes any row with the same id before inserting, so calling this again for an id
     * overwrites every column.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertCachedApp(app: CachedAppInfo)

    /**
     * Inside one list, a later entry with an id already present replaces the earlier one.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertCachedApps(apps: List<CachedAppInfo>)

    @Query("DELETE FROM cached_app_info WHERE id = :packageName")
    suspend fun deleteCachedApp(packageName: String)

    @Query("DELETE FROM cached_app_info")
    suspend fun deleteAllCachedApps()

    /**
     * The comparison is strict: with expiredTime 1000 a row at 999 is deleted and a row at 1000 is
     * kept.
     */
    @Query("DELETE FROM cached_app_info WHERE cachedTime < :expiredTime")
    suspend fun deleteExpiredApps(expiredTime: Long)

    @Query("SELECT COUNT(*) FROM cached_app_info")
    suspend fun getCachedAppsCount(): Int

    /**
     * Adds only the stored iconSize values of rows that have icon bytes; SUM over no rows is NULL,
     * so this returns null instead of 0.
     */
    @Query("SELECT SUM(iconSize) FROM cached_app_info WHERE iconBytes IS NOT NULL")
    suspend fun getTotalIconCacheSize(): Long?

    @Query("SELECT MAX(cachedTime) FROM cached_app_info")
    suspend fun getLatestCacheTime(): Long?

    @Query("SELECT * FROM cached_app_info ORDER BY cachedTime ASC LIMIT :limit")
    suspend fun getOldestCachedApps(limit: Int): List<CachedAppInfo>

    /**
     * Ordering uses only the stored iconSize, whether or not the row has icon bytes.
     */
    @Query("SELECT * FROM cached_app_info ORDER BY iconSize DESC LIMIT :limit")
    suspend fun getLargestCachedApps(limit: Int): List<CachedAppInfo>

    /**
     * Delete and insert commit together; if the insert fails, the deletion is rolled back.
     */
    @Transaction
    suspend fun refreshCachedApps(apps: List<CachedAppInfo>) {
        deleteAllCachedApps()
        insertCachedApps(apps)
    }
}
