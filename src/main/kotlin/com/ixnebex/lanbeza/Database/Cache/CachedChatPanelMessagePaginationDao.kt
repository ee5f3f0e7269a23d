package com.ixnebex.lanbeza.Database.Cache

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

/**
 * 分页状态 DAO
 */
@Dao
interface CachedChatPanelMessagePaginationDao {

    /**
     * 获取指定工单的分页状态
     */
    @Query("SELECT * FROM chat_message_pagination WHERE ticketId = :ticketId")
    suspend fun getPaginationState(ticketId: Int): CachedChatPanelMessagePagination?

    /**
     * 保存分页状态
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun savePaginationState(state: CachedChatPanelMessagePagination)

    /**
     * 清除分页状态
     */
    @Query("DELETE FROM chat_message_pagination WHERE ticketId = :ticketId")
    suspend fun clearPaginationState(ticketId: Int)

    /**
     * 清除所有分页状态
     */
    @Query("DELETE FROM chat_message_pagination")
    suspend fun clearAllPaginationStates()
}
