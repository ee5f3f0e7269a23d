package com.ixnebex.lanbeza.Database.Cache

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

/**
 * 快捷消息缓存DAO
 * 提供快捷话术的本地缓存访问方法
 */
@Dao
interface CachedQuickMessageDao {

    /**
     * 插入或替换快捷消息列表
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertAll(messages: List<CachedQuickMessage>)

    /**
     * 获取所有缓存的快捷消息（按顺序排列）
     */
    @Query("SELECT * FROM cached_quick_messages ORDER BY quickMessageOrder ASC")
    suspend fun getAllQuickMessages(): List<CachedQuickMessage>

    /**
     * 清空所有缓存
     */
    @Query("DELETE FROM cached_quick_messages")
    suspend fun clearAll()
}
