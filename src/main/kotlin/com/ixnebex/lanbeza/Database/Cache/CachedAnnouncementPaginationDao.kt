/*
 * Room DAO for a one-row pagination record in announcement_pagination: reads always target id 0,
 * saves replace any conflicting row, and clearing deletes every row in the table.
 */
package com.ixnebex.lanbeza.Database.Cache

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface CachedAnnouncementPaginationDao {
    /**
     * Returns null when no page has been saved yet.
     */
    @Query("SELECT * FROM announcement_pagination WHERE id = 0")
    suspend fun getPaginationState(): CachedAnnouncementPagination?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun savePaginationState(state: CachedAnnouncementPagination)

    @Query("DELETE FROM announcement_pagination")
    suspend fun clearPaginationState()
}
