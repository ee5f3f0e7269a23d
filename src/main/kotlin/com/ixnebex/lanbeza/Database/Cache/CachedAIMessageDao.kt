/*
 * Room queries for cached AI chat messages, looked up by chatId for whole chats and by
 * chatMessageId for single messages. Every read sorts newest first by createdAt. The Flow query
 * emits again when the table changes, while the suspend queries return one snapshot. To page
 * backward, pass the oldest createdAt you already hold to getMessagesBeforeTimestamp and get the
 * next older batch.
 */
package com.ixnebex.lanbeza.Database.Cache

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import kotlinx.coroutines.flow.Flow

@Dao
interface CachedAIMessageDao {
    
    @Query("SELECT * FROM cached_ai_messages WHERE chatId = :chatId ORDER BY createdAt DESC")
    suspend fun getMessagesByChatId(chatId: Int): List<CachedAIMessage>
    
    @Query("SELECT * FROM cached_ai_messages WHERE chatId = :chatId ORDER BY createdAt DESC")
    fun getMessagesByChatIdFlow(chatId: Int): Flow<List<CachedAIMessage>>
    
    /**
     * With REPLACE, a message that conflicts with an existing key overwrites that row instead of
     * failing, so inserting a refreshed page again updates the rows in place.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertMessages(messages: List<CachedAIMessage>)
    
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertMessage(message: CachedAIMessage)
    
    @Query("UPDATE cached_ai_messages SET userReaction = :reaction WHERE chatMessageId = :messageId")
    suspend fun updateMessageReaction(messageId: Int, reaction: String)
    
    @Query("UPDATE cached_ai_messages SET functionStatus = :functionStatus WHERE chatMessageId = :messageId")
    suspend fun updateFunctionStatus(messageId: Int, functionStatus: String)
    
    @Query("DELETE FROM cached_ai_messages WHERE chatId = :chatId")
    suspend fun deleteMessagesByChatId(chatId: Int)
    
    @Query("DELETE FROM cached_ai_messages WHERE chatMessageId = :messageId")
    suspend fun deleteMessage(messageId: Int)
    
    @Query("DELETE FROM cached_ai_messages")
    suspend fun clearAllMessages()
    
    @Query("SELECT COUNT(*) FROM cached_ai_messages WHERE chatId = :chatId")
    suspend fun getMessageCount(chatId: Int): Int
    
    /**
     * The strict less-than leaves out the boundary message itself. For example, with limit 20 it
     * returns up to 20 rows older than beforeTimestamp, newest first.
     */
    @Query("SELECT * FROM cached_ai_messages WHERE chatId = :chatId AND createdAt < :beforeTimestamp ORDER BY createdAt DESC LIMIT :limit")
    suspend fun getMessagesBeforeTimestamp(chatId: Int, beforeTimestamp: Long, limit: Int): List<CachedAIMessage>
}
