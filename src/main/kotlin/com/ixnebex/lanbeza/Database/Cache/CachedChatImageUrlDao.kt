/*
 * Room queries over the cached_chat_image_urls table, where each row is keyed by imageId and
 * grouped by ticketId. Rows can be read or deleted singly, per ticket, all at once, or by age
 * through cachedTime.
 */
package com.ixnebex.lanbeza.Database.Cache

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

/**
 * 聊天图片URL缓存数据访问接口
 */
@Dao
interface CachedChatImageUrlDao {

    /**
     * Returns null when no row has this imageId.
     */
    @Query("SELECT * FROM cached_chat_image_urls WHERE imageId = :imageId")
    suspend fun getCachedImageUrl(imageId: String): CachedChatImageUrl?

    @Query("SELECT * FROM cached_chat_image_urls WHERE ticketId = :ticketId")
    suspend fun getCachedImageUrlsForTicket(ticketId: String): List<CachedChatImageUrl>

    /**
     * REPLACE overwrites an existing row with the same imageId, so its url, ticketId and
     * cachedTime all change.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertCachedImageUrl(imageUrl: CachedChatImageUrl)

    @Query("DELETE FROM cached_chat_image_urls WHERE imageId = :imageId")
    suspend fun deleteCachedImageUrl(imageId: String)

    @Query("DELETE FROM cached_chat_image_urls WHERE ticketId = :ticketId")
    suspend fun deleteCachedImageUrlsForTicket(ticketId: String)

    @Query("DELETE FROM cached_chat_image_urls")
    suspend fun deleteAllCachedImageUrls()

    /**
     * The strict less-than keeps a row cached exactly at the cutoff: expiredTime 1000 deletes
     * cachedTime 999 but keeps 1000.
     */
    @Query("DELETE FROM cached_chat_image_urls WHERE cachedTime < :expiredTime")
    suspend fun deleteExpiredImageUrls(expiredTime: Long)

    @Query("SELECT COUNT(*) FROM cached_chat_image_urls")
    suspend fun getCachedImageUrlsCount(): Int
}
