/*
 * Declares the Room queries for cached_ai_image_data. Inserts replace any row that has the same
 * imageUuid. Lookups and deletes work by uuid or by chatId, deleteOldImages removes entries by
 * cacheTimestamp, and the count and size queries report how much the cache holds.
 */
package com.ixnebex.lanbeza.Database.Cache

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface CachedAIImageDataDao {
    
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertImageData(imageData: CachedAIImageData)
    
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertImageDataList(imageDataList: List<CachedAIImageData>)
    
    @Query("SELECT * FROM cached_ai_image_data WHERE imageUuid = :imageUuid")
    suspend fun getImageData(imageUuid: String): CachedAIImageData?
    
    @Query("DELETE FROM cached_ai_image_data WHERE imageUuid = :imageUuid")
    suspend fun deleteImageData(imageUuid: String)
    
    @Query("DELETE FROM cached_ai_image_data WHERE chatId = :chatId")
    suspend fun deleteImagesByChatId(chatId: Int)
    
    @Query("DELETE FROM cached_ai_image_data")
    suspend fun clearAllImages()
    
    /**
     * The comparison is strict, so with a cutoff of 1000 a row stamped 999 is deleted but a row
     * stamped 1000 is kept.
     */
    @Query("DELETE FROM cached_ai_image_data WHERE cacheTimestamp < :cutoffTimestamp")
    suspend fun deleteOldImages(cutoffTimestamp: Long)
    
    @Query("SELECT COUNT(*) FROM cached_ai_image_data")
    suspend fun getImageCount(): Int
    
    /**
     * LENGTH on a BLOB counts bytes, and SUM over an empty table yields NULL, which is why the
     * return type is a nullable Long.
     */
    @Query("SELECT SUM(LENGTH(imageData)) FROM cached_ai_image_data")
    suspend fun getTotalCacheSize(): Long?
}
