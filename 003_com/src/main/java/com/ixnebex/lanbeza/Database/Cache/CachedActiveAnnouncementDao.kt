package com.ixnebex.lanbeza.Database.Cache

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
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
     * MAX over an empty table gives NULL, so a null result means nothing is cached yet.
     */
    @Query("SELECT MAX(cacheTimestamp) FROM cached_active_announcements")
    suspend fun getLatestCacheTimestamp(): Long?

    @Query("DELETE FROM cached_active_announcements")
    suspend fun clearAllActiveAnnouncements()

    /**
     * An empty set yields an empty list that excludes every id, so all rows are deleted.
     */
    @Query("DELETE FROM cached_active_announcements WHERE announcementId NOT IN (:ids)")
    suspend fun deleteActiveAnnouncementsNotIn(ids: Set<String>)
}
