/*
 * Declares Room queries for the image cache: lookup, replace-on-conflict insert, and deletion by
 * URL, by age or entirely, plus a total byte count.
 */
package com.ixnebex.lanbeza.Database.Cache

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface CachedAnnouncementImageDao {

    @Query("SELECT * FROM cached_announcement_images WHERE imageUrl = :url")
    suspend fun getImageByUrl(url: String): CachedAnnouncementImage?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertImage(image: CachedAnnouncementImage)

    @Query("DELETE FROM cached_announcement_images WHERE imageUrl = :url")
    suspend fun deleteImage(url: String)

    @Query("DELETE FROM cached_announcement_images")
    suspend fun clearAllImages()

    /**
     * Strict less-than keeps an image whose cacheTimestamp equals the cutoff.
     */
    @Query("DELETE FROM cached_announcement_images WHERE cacheTimestamp < :cutoffTimestamp")
    suspend fun deleteOldImages(cutoffTimestamp: Long)

    /**
     * LENGTH on a BLOB counts bytes, and SUM over no rows gives NULL, so this returns null rather
     * than 0 when the cache is empty.
     */
    @Query("SELECT SUM(LENGTH(imageData)) FROM cached_announcement_images")
    suspend fun getTotalCacheSize(): Long?
}
