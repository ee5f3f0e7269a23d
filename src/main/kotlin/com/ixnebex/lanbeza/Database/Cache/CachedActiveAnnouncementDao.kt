/*
 * Stores and reads cached active announcements in a Room table, where inserts replace rows whose
 * key already exists. Reads come sorted by announcementOrder, either once through suspend calls or
 * as Flows that emit again whenever the table changes. A refresh clears the table and inserts the
 * new list inside one transaction.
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
    // 插入或者更新缓存
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertActiveAnnouncements(announcements: List<CachedActiveAnnouncement>)

    // 从缓存中获取所有公告 (使用 suspend fun)
    @Query("SELECT * FROM cached_active_announcements ORDER BY announcementOrder ASC")
    suspend fun getAllActiveAnnouncements(): List<CachedActiveAnnouncement>

    @Query("SELECT * FROM cached_active_announcements ORDER BY announcementOrder ASC")
    fun getAllActiveAnnouncementsFlow(): Flow<List<CachedActiveAnnouncement>>

    /**
     * MAX over an empty table yields SQL NULL, so this returns null when nothing is cached.
     */
    @Query("SELECT MAX(cacheTimestamp) FROM cached_active_announcements")
    suspend fun getLatestCacheTimestamp(): Long?

    @Query("DELETE FROM cached_active_announcements")
    suspend fun clearAllActiveAnnouncements()

    /**
     * An empty set leaves an empty NOT IN list, which matches every row, so all announcements are
     * deleted.
     */
    @Query("DELETE FROM cached_active_announcements WHERE announcementId NOT IN (:ids)")
    suspend fun deleteActiveAnnouncementsNotIn(ids: Set<String>)

    // The members below are the ones AnnouncementCacheManager uses.

    @Query("SELECT * FROM cached_active_announcements ORDER BY announcementOrder ASC, createdTime DESC")
    fun getAllCachedActiveAnnouncements(): Flow<List<CachedActiveAnnouncement>>

    /**
     * Rows with the same announcementOrder come newest createdTime first.
     */
    @Query("SELECT * FROM cached_active_announcements ORDER BY announcementOrder ASC, createdTime DESC")
    suspend fun getAllCachedActiveAnnouncementsOnce(): List<CachedActiveAnnouncement>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertCachedActiveAnnouncements(announcements: List<CachedActiveAnnouncement>)

    @Query("DELETE FROM cached_active_announcements")
    suspend fun deleteAllCachedActiveAnnouncements()

    /**
     * The comparison is strict, so a row whose cacheTimestamp equals expiredTime is kept.
     */
    @Query("DELETE FROM cached_active_announcements WHERE cacheTimestamp < :expiredTime")
    suspend fun deleteExpiredActiveAnnouncements(expiredTime: Long)

    /**
     * The delete and the insert commit together; if the insert throws, the delete is rolled back
     * and the old rows stay.
     */
    @Transaction
    suspend fun refreshCachedActiveAnnouncements(announcements: List<CachedActiveAnnouncement>) {
        deleteAllCachedActiveAnnouncements()
        insertCachedActiveAnnouncements(announcements)
    }
}
