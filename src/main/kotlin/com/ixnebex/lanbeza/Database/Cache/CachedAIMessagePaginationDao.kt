/*
 * Reads, saves and deletes the paging state for each chat. A save replaces the chat's existing row
 * because chatId is the primary key, and a read returns null when no state is stored.
 */
package com.ixnebex.lanbeza.Database.Cache

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface CachedAIMessagePaginationDao {
    
    @Query("SELECT * FROM ai_message_pagination WHERE chatId = :chatId")
    suspend fun getPaginationState(chatId: Int): CachedAIMessagePagination?
    
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun savePaginationState(state: CachedAIMessagePagination)
    
    @Query("DELETE FROM ai_message_pagination WHERE chatId = :chatId")
    suspend fun clearPaginationState(chatId: Int)
    
    @Query("DELETE FROM ai_message_pagination")
    suspend fun clearAllPaginationStates()
}
