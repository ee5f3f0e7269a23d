/*
 * Room DAO over the cached_active_announcements table. Reads list rows by announcementOrder
 * ascending, then newest createdTime first. Writes replace rows that share an announcementId, and
 * cachedTime drives the expiry and freshness queries.
 */
package com.ixnebex.lanbeza.Database.Cache

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import kotlinx.coroutines.flow.Flow

@Dao
interface CachedActiveAnnouncementDao {
    /**
     * The Flow emits the ordered list again whenever Room sees the table change.
     */
    @Query("SELECT * FROM cached_active_announcements ORDER BY announcementOrder ASC, createdTime DESC")
    fun getAllCachedActiveAnnouncements(): Flow<List<CachedActiveAnnouncement>>

    @Query("SELECT * FROM cached_active_announcements ORDER BY announcementOrder ASC, createdTime DESC")
    suspend fun getAllCachedActiveAnnouncementsOnce(): List<CachedActiveAnnouncement>

    /**
     * Keeps only rows whose announcementStatus is true, which Room stores as the integer 1.
     */
    @Query("SELECT * FROM cached_active_announcements WHERE announcementStatus = 1 ORDER BY announcementOrder ASC, createdTime DESC")
    suspend fun getActiveCachedAnnouncements(): List<CachedActiveAnnouncement>

    /**
     * Returns null when no row has that id.
     */
    @Query("SELECT * FROM cached_active_announcements WHERE announcementId = :id")
    suspend fun getCachedActiveAnnouncementById(id: String): CachedActiveAnnouncement?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertCachedActiveAnnouncement(announcement: CachedActiveAnnouncement)

    /**
     * REPLACE removes any stored row with the same announcementId before inserting. If the list
     * itself repeats an id, the later element is the one kept.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertCachedActiveAnnouncements(announcements: List<CachedActiveAnnouncement>)

    @Query("DELETE FROM cached_active_announcements WHERE announcementId = :id")
    suspend fun deleteCachedActiveAnnouncement(id: String)

    @Query("DELETE FROM cached_active_announcements")
    suspend fun deleteAllCachedActiveAnnouncements()

    /**
     * The comparison is strict: passing 10000 deletes a row cached at 9999 but keeps one cached at
     * 10000.
     */
    @Query("DELETE FROM cached_active_announcements WHERE cachedTime < :expiredTime")
    suspend fun deleteExpiredActiveAnnouncements(expiredTime: Long)

    @Query("SELECT COUNT(*) FROM cached_active_announcements")
    suspend fun getCachedActiveAnnouncementsCount(): Int

    /**
     * Null when the table is empty, because MAX over no rows yields SQL NULL.
     */
    @Query("SELECT MAX(cachedTime) FROM cached_active_announcements")
    suspend fun getLatestActiveCacheTime(): Long?

    @Transaction
    suspend fun refreshCachedActiveAnnouncements(announcements: List<CachedActiveAnnouncement>) {
        // Clearing first removes ids absent from the new list, and the transaction keeps readers
        // from seeing a half-cleared table; an empty list leaves the table empty.
        deleteAllCachedActiveAnnouncements()
        insertCachedActiveAnnouncements(announcements)
    }
}
