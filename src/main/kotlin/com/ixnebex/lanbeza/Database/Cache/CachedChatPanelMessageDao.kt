package com.ixnebex.lanbeza.Database.Cache

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import kotlinx.coroutines.flow.Flow

/**
 * 缓存消息 DAO
 */
@Dao
interface CachedChatPanelMessageDao {

    /**
     * 获取指定工单的所有缓存消息
     */
    @Query("SELECT * FROM cached_chat_messages WHERE ticketId = :ticketId ORDER BY createdAt DESC")
    suspend fun getMessagesByTicketId(ticketId: Int): List<CachedChatPanelMessage>

    /**
     * 获取指定工单的消息 Flow (响应式)
     */
    @Query("SELECT * FROM cached_chat_messages WHERE ticketId = :ticketId ORDER BY createdAt DESC")
    fun getMessagesByTicketIdFlow(ticketId: Int): Flow<List<CachedChatPanelMessage>>

    /**
     * 插入或更新消息列表
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertMessages(messages: List<CachedChatPanelMessage>)

    /**
     * 插入单条消息
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertMessage(message: CachedChatPanelMessage)

    /**
     * 更新消息的用户反应
     */
    @Query("UPDATE cached_chat_messages SET userReaction = :reaction WHERE ticketMessageId = :messageId")
    suspend fun updateMessageReaction(messageId: Int, reaction: String)

    /**
     * 更新消息的功能调用状态
     */
    @Query("UPDATE cached_chat_messages SET functionStatus = :functionStatus WHERE ticketMessageId = :messageId")
    suspend fun updateFunctionStatus(messageId: Int, functionStatus: String)

    /**
     * 删除指定工单的所有消息
     */
    @Query("DELETE FROM cached_chat_messages WHERE ticketId = :ticketId")
    suspend fun deleteMessagesByTicketId(ticketId: Int)

    /**
     * 删除单条消息
     */
    @Query("DELETE FROM cached_chat_messages WHERE ticketMessageId = :messageId")
    suspend fun deleteMessage(messageId: Int)

    /**
     * 清空所有消息
     */
    @Query("DELETE FROM cached_chat_messages")
    suspend fun clearAllMessages()

    /**
     * 获取指定工单的消息总数
     */
    @Query("SELECT COUNT(*) FROM cached_chat_messages WHERE ticketId = :ticketId")
    suspend fun getMessageCount(ticketId: Int): Int

    /**
     * 获取指定时间戳之前的消息 (用于分页加载更多)
     * @param ticketId 工单ID
     * @param beforeTimestamp 时间戳阈值
     * @param limit 数量限制
     */
    @Query("SELECT * FROM cached_chat_messages WHERE ticketId = :ticketId AND createdAt < :beforeTimestamp ORDER BY createdAt DESC LIMIT :limit")
    suspend fun getMessagesBeforeTimestamp(ticketId: Int, beforeTimestamp: Long, limit: Int): List<CachedChatPanelMessage>
}
