/*
 * Loads, saves and deletes the per-user paging rows; saving replaces any row with the same userId.
 */
package com.ixnebex.lanbeza.Database.Cache

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface CachedAIChatPaginationDao {
    /**
     * Returns null when the user has no saved row.
     */
    @Query("SELECT * FROM ai_chat_pagination WHERE userId = :userId")
    suspend fun getPaginationState(userId: String): CachedAIChatPagination?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun savePaginationState(state: CachedAIChatPagination)

    @Query("DELETE FROM ai_chat_pagination WHERE userId = :userId")
    suspend fun clearPaginationState(userId: String)

    /**
     * Empties the table for every user.
     */
    @Query("DELETE FROM ai_chat_pagination")
    suspend fun clearAllPaginationStates()
}
