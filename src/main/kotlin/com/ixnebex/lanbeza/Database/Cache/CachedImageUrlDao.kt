/*
 * Declares the Room access interface for cached_image_urls, and Room builds its implementation
 * from the annotated SQL. Writes replace rows on key conflict. Reads return single rows, a count,
 * a size total, or a Flow of all rows that updates as the table changes.
 */
package com.ixnebex.lanbeza.Database.Cache

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import kotlinx.coroutines.flow.Flow

@Dao
interface CachedImageUrlDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertCachedImageUrl(imageUrl: CachedImageUrl)

    @Query("SELECT * FROM cached_image_urls")
    fun getAllCachedImageUrls(): Flow<List<CachedImageUrl>>

    @Query("SELECT * FROM cached_image_urls WHERE imageId = :imageId")
    suspend fun getCachedImageUrl(imageId: String): CachedImageUrl?

    @Query("DELETE FROM cached_image_urls WHERE imageId = :imageId")
    suspend fun deleteCachedImageUrl(imageId: String)

    @Query("DELETE FROM cached_image_urls")
    suspend fun deleteAllCachedImageUrls()

    /**
     * Strict less-than keeps rows whose cachedTime equals expiredTime.
     */
    @Query("DELETE FROM cached_image_urls WHERE cachedTime < :expiredTime")
    suspend fun deleteExpiredImageUrls(expiredTime: Long)

    /**
     * COUNT(*) yields 0 for an empty table, while the SUM below yields null.
     */
    @Query("SELECT COUNT(*) FROM cached_image_urls")
    suspend fun getCachedImageUrlsCount(): Int

    // 所有缓存 URL 的长度总和
    @Query("SELECT SUM(LENGTH(url)) FROM cached_image_urls")
    suspend fun getTotalUrlCacheSize(): Long?



}
