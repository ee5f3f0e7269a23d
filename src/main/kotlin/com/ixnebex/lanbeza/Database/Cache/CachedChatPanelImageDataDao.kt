/*
 * Declares the suspend operations on the image cache table. Inserts replace any row that has the
 * same imageUuid. There is a lookup by UUID and an image count, and a total byte size is summed
 * over all blobs. Rows can be deleted by UUID, by ticket id, by age, or all at once.
 */
package com.ixnebex.lanbeza.Database.Cache

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

/**
 * 缓存图片数据的 DAO 接口
 */
@Dao
interface CachedChatPanelImageDataDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertImageData(imageData: CachedChatPanelImageData)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertImageDataList(imageDataList: List<CachedChatPanelImageData>)

    @Query("SELECT * FROM cached_chat_panel_image_data WHERE imageUuid = :imageUuid")
    suspend fun getImageData(imageUuid: String): CachedChatPanelImageData?

    @Query("SELECT COUNT(*) FROM cached_chat_panel_image_data")
    suspend fun getImageCount(): Int

    /**
     * SUM over zero rows yields SQL NULL, so this returns null rather than 0 when the cache is
     * empty.
     */
    @Query("SELECT SUM(LENGTH(imageData)) FROM cached_chat_panel_image_data")
    suspend fun getTotalCacheSize(): Long?

    @Query("DELETE FROM cached_chat_panel_image_data WHERE imageUuid = :imageUuid")
    suspend fun deleteImageData(imageUuid: String)

    @Query("DELETE FROM cached_chat_panel_image_data WHERE ticketId = :ticketId")
    suspend fun deleteImagesByTicketId(ticketId: Int)

    @Query("DELETE FROM cached_chat_panel_image_data")
    suspend fun clearAllImages()

    /**
     * The query uses the column name cacheTimestamp, which the entity maps to cachedAt; the
     * comparison is strict, so a row cached exactly at the cutoff is kept.
     */
    @Query("DELETE FROM cached_chat_panel_image_data WHERE cacheTimestamp < :cutoffTimestamp")
    suspend fun deleteOldImages(cutoffTimestamp: Long)
}
