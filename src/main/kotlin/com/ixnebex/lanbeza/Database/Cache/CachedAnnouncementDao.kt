/*
 * Declares Room access to the announcements cache table: Flow reads re-emit on every table change
 * while suspend reads return one snapshot, and refreshCachedAnnouncements swaps the whole table at
 * once.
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

    @Query("SELECT * FROM cached_announcements ORDER BY announcementOrder ASC")
    suspend fun getAllAnnouncements(): List<CachedAnnouncement>

    @Query("SELECT * FROM cached_announcements ORDER BY announcementOrder ASC")
    fun getAllAnnouncementsFlow(): Flow<List<CachedAnnouncement>>

    @Query("SELECT * FROM cached_announcements WHERE announcementId = :id")
    suspend fun getAnnouncementById(id: String): CachedAnnouncement?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertAnnouncements(announcements: List<CachedAnnouncement>)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertAnnouncement(announcement: CachedAnnouncement)

    @Query("DELETE FROM cached_announcements WHERE announcementId = :id")
    suspend fun deleteAnnouncement(id: String)

    @Query("DELETE FROM cached_announcements")
    suspend fun clearAllAnnouncements()

    @Query("SELECT COUNT(*) FROM cached_announcements")
    suspend fun getAnnouncementCount(): Int

    /**
     * MAX over an empty table yields SQL NULL, so this returns null when nothing is cached.
     */
    @Query("SELECT MAX(cacheTimestamp) FROM cached_announcements")
    suspend fun getLatestCacheTimestamp(): Long?

    // The members below are the ones AnnouncementCacheManager uses.

    @Query("SELECT * FROM cached_announcements ORDER BY announcementOrder ASC, createdTime DESC")
    fun getAllCachedAnnouncements(): Flow<List<CachedAnnouncement>>

    /**
     * Ties on announcementOrder go to the newest createdTime first, e.g. two order-1 rows created
     * at 500 and 900 come back as 900 then 500.
     */
    @Query("SELECT * FROM cached_announcements ORDER BY announcementOrder ASC, createdTime DESC")
    suspend fun getAllCachedAnnouncementsOnce(): List<CachedAnnouncement>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertCachedAnnouncements(announcements: List<CachedAnnouncement>)

    @Query("DELETE FROM cached_announcements")
    suspend fun deleteAllCachedAnnouncements()

    /**
     * The comparison is strict: with expiredTime 1000, a row cached at 999 is deleted and one
     * cached at 1000 is kept.
     */
    @Query("DELETE FROM cached_announcements WHERE cacheTimestamp < :expiredTime")
    suspend fun deleteExpiredAnnouncements(expiredTime: Long)

    /**
     * Both steps run in one transaction, so readers and Flow observers never see the emptied table
     * between delete and insert; an empty list leaves the table empty.
     */
    @Transaction
    suspend fun refreshCachedAnnouncements(announcements: List<CachedAnnouncement>) {
        deleteAllCachedAnnouncements()
        insertCachedAnnouncements(announcements)
    }
}
