/*
 * Room queries over cached_chat_image_data: lookup by imageId as a whole row or as the bytes
 * alone, every row for one ticketId, a replace-on-conflict insert, deletes by imageId, by
 * ticketId, by age or of everything, and count, total size and oldest-first listing. No method
 * here is wrapped in a transaction, so each call stands alone.
 */
package com.ixnebex.lanbeza.Database.Cache

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface CachedChatImageDataDao {

    /**
     * Returns null when no row has this imageId.
     */
    @Query("SELECT * FROM cached_chat_image_data WHERE imageId = :imageId")
    suspend fun getCachedImageData(imageId: String): CachedChatImageData?

    @Query("SELECT imageData FROM cached_chat_image_data WHERE imageId = :imageId")
    suspend fun getCachedImageDataBytes(imageId: String): ByteArray?

    @Query("SELECT * FROM cached_chat_image_data WHERE ticketId = :ticketId")
    suspend fun getCachedImageDataForTicket(ticketId: String): List<CachedChatImageData>

    /**
     * An existing row with the same imageId is removed and replaced, including its ticketId.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertCachedImageData(imageData: CachedChatImageData)

    @Query("DELETE FROM cached_chat_image_data WHERE imageId = :imageId")
    suspend fun deleteCachedImageData(imageId: String)

    /**
     * Removes every image that shares this ticketId in one statement.
     */
    @Query("DELETE FROM cached_chat_image_data WHERE ticketId = :ticketId")
    suspend fun deleteCachedImageDataForTicket(ticketId: String)

    @Query("DELETE FROM cached_chat_image_data")
    suspend fun deleteAllCachedImageData()

    /**
     * Strictly older only: a row whose cachedTime equals expiredTime stays.
     */
    @Query("DELETE FROM cached_chat_image_data WHERE cachedTime < :expiredTime")
    suspend fun deleteExpiredImageData(expiredTime: Long)

    @Query("SELECT COUNT(*) FROM cached_chat_image_data")
    suspend fun getCachedImageDataCount(): Int

    /**
     * Sums the stored fileSize values, not the measured byte lengths; an empty table gives null.
     */
    @Query("SELECT SUM(fileSize) FROM cached_chat_image_data")
    suspend fun getTotalImageCacheSize(): Long?

    @Query("SELECT * FROM cached_chat_image_data ORDER BY cachedTime ASC LIMIT :limit")
    suspend fun getOldestCachedImages(limit: Int): List<CachedChatImageData>
}
