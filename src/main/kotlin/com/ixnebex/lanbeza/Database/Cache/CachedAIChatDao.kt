/*
 * Reads and writes cached AI chats in Room. Read queries skip soft-deleted rows and sort newest
 * update first; deletion either flags a row or removes it, and clearing by user also wipes flagged
 * rows.
 */
package com.ixnebex.lanbeza.Database.Cache

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import kotlinx.coroutines.flow.Flow

@Dao
interface CachedAIChatDao {
    @Query("SELECT * FROM cached_ai_chats WHERE userId = :userId AND isDeleted = 0 ORDER BY updatedAt DESC")
    suspend fun getAllChats(userId: String): List<CachedAIChat>

    /**
     * Emits a new list whenever the table changes, unlike the one-shot getAllChats.
     */
    @Query("SELECT * FROM cached_ai_chats WHERE userId = :userId AND isDeleted = 0 ORDER BY updatedAt DESC")
    fun getAllChatsFlow(userId: String): Flow<List<CachedAIChat>>

    @Query("SELECT * FROM cached_ai_chats WHERE username = :username AND isDeleted = 0 ORDER BY updatedAt DESC")
    suspend fun getChatsByUsername(username: String): List<CachedAIChat>

    /**
     * REPLACE overwrites any existing row with the same chatId, including one flagged deleted,
     * which can make it visible again.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertChats(chats: List<CachedAIChat>)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertChat(chat: CachedAIChat)

    @Query("DELETE FROM cached_ai_chats WHERE chatId = :chatId")
    suspend fun deleteChat(chatId: Int)

    /**
     * Keeps the row but hides it from every read query here.
     */
    @Query("UPDATE cached_ai_chats SET isDeleted = 1 WHERE chatId = :chatId")
    suspend fun markChatAsDeleted(chatId: Int)

    @Query("DELETE FROM cached_ai_chats WHERE userId = :userId")
    suspend fun clearAllChats(userId: String)

    @Query("SELECT COUNT(*) FROM cached_ai_chats WHERE userId = :userId AND isDeleted = 0")
    suspend fun getChatCount(userId: String): Int
}
