/*
 * Gives Room data access to the cached image table. It streams all rows, looks rows up by id, and
 * inserts rows, replacing any existing row with the same id. It also deletes rows, and offers
 * counts, total size and ordered queries from which a caller can choose rows to evict by age or
 * size.
 */
package com.ixnebex.lanbeza.Database.Cache

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import kotlinx.coroutines.flow.Flow

@Dao
interface CachedImageDataDao {

    /**
     * The returned Flow emits the full list again whenever Room observes a change to the table.
     */
    @Query("SELECT * FROM cached_image_data")
    fun getAllCachedImageData(): Flow<List<CachedImageData>>

    @Query("SELECT * FROM cached_image_data WHERE imageId = :imageId")
    suspend fun getCachedImageData(imageId: String): CachedImageData?

    @Query("SELECT imageData FROM cached_image_data WHERE imageId = :imageId")
    suspend fun getCachedImageDataBytes(imageId: String): ByteArray?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertCachedImageData(imageData: CachedImageData)

    @Query("DELETE FROM cached_image_data WHERE imageId = :imageId")
    suspend fun deleteCachedImageData(imageId: String)

    @Query("DELETE FROM cached_image_data")
    suspend fun deleteAllCachedImageData()

    /**
     * The comparison is strictly less-than, so a row stored exactly at expiredTime is kept. For
     * example, now minus 86400000 removes rows older than one day.
     */
    @Query("DELETE FROM cached_image_data WHERE cachedTime < :expiredTime")
    suspend fun deleteExpiredImageData(expiredTime: Long)

    @Query("SELECT COUNT(*) FROM cached_image_data")
    suspend fun getCachedImageDataCount(): Int

    /**
     * SUM over an empty table yields SQL NULL, so this returns null rather than 0.
     */
    @Query("SELECT SUM(fileSize) FROM cached_image_data")
    suspend fun getTotalImageCacheSize(): Long?

    // 获取最旧的缓存数据
    @Query("SELECT * FROM cached_image_data ORDER BY cachedTime ASC LIMIT :limit")
    suspend fun getOldestCachedImages(limit: Int): List<CachedImageData>

    // 获取最大的缓存文件
    @Query("SELECT * FROM cached_image_data ORDER BY fileSize DESC LIMIT :limit")
    suspend fun getLargestCachedImages(limit: Int): List<CachedImageData>
}
