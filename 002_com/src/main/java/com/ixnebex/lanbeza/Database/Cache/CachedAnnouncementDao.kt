/*
 * Room access to the cached_announcements table: reads sort by announcementOrder ascending, then
 * newest createdTime first, either as a Flow that re-emits on table changes or as one suspend
 * query. Writes replace rows that share an id, and the transactional refresh swaps out the whole
 * cache.
 */
package com.ixnebex.lanbeza.Database.Cache

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import kotlinx.coroutines.flow.Flow

@Dao
interface CachedAnnouncementDao {
    @Query("SELECT * FROM cached_announcements ORDER BY announcementOrder ASC, createdTime DESC")
    fun getAllCachedAnnouncements(): Flow<List<CachedAnnouncement>>

    @Query("SELECT * FROM cached_announcements ORDER BY announcementOrder ASC, createdTime DESC")
    suspend fun getAllCachedAnnouncementsOnce(): List<CachedAnnouncement>

    @Query("SELECT * FROM cached_announcements WHERE announcementId = :id")
    suspend fun getCachedAnnouncementById(id: String): CachedAnnouncement?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertCachedAnnouncement(announcement: CachedAnnouncement)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertCachedAnnouncements(announcements: List<CachedAnnouncement>)

    @Query("DELETE FROM cached_announcements WHERE announcementId = :id")
    suspend fun deleteCachedAnnouncement(id: String)

    @Query("DELETE FROM cached_announcements")
    suspend fun deleteAllCachedAnnouncements()

    /**
     * Drops rows stamped before expiredTime; passing now minus 3_600_000 removes rows cached over
     * an hour ago.
     */
    @Query("DELETE FROM cached_announcements WHERE cachedTime < :expiredTime")
    suspend fun deleteExpiredAnnouncements(expiredTime: Long)

    @Query("SELECT COUNT(*) FROM cached_announcements")
    suspend fun getCachedAnnouncementsCount(): Int

    /**
     * Null when the table is empty, as MAX over no rows gives NULL.
     */
    @Query("SELECT MAX(cachedTime) FROM cached_announcements")
    suspend fun getLatestCacheTime(): Long?

    @Transaction
    suspend fun refreshCachedAnnouncements(announcements: List<CachedAnnouncement>) {
        // Delete and insert share one transaction, so other readers see the old set or the new
        // one; an empty list leaves the cache empty.
        deleteAllCachedAnnouncements()
        insertCachedAnnouncements(announcements)
    }
}
