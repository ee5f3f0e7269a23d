/*
 * Room DAO over four tables: cached FAQ rows, cached image bytes keyed by URL, per-image
 * timestamps and general cache timestamps keyed by name. Annotated queries work on entity rows,
 * and default interface methods wrap them, converting with toAllFAQ and toCachedEntity so callers
 * deal in AllFAQ values. FAQ reads come sorted by the order column, either once or as a Flow.
 * Image bytes and their timestamps sit in separate tables, so expiry only sees images that also
 * have a timestamp row.
 */
package com.ixnebex.lanbeza.Database.Cache

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction

import com.ixnebex.lanbeza.Network.AllFAQ

import kotlin.time.Clock

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

@Dao
interface FAQDao {

    /**
     * The order column is backquoted because ORDER is an SQL keyword.
     */
    @Query("SELECT * FROM cached_faq ORDER BY `order` ASC")
    suspend fun getAllFAQEntities(): List<CachedFAQEntity>

    // 返回转换后的 AllFAQ 列表
    suspend fun getAllFAQ(): List<AllFAQ> {
        return getAllFAQEntities().map { it.toAllFAQ() }
    }

    @Query("SELECT * FROM cached_faq ORDER BY `order` ASC")
    fun getAllFAQEntitiesFlow(): Flow<List<CachedFAQEntity>>

    // 返回转换后的 AllFAQ Flow
    fun getAllFAQFlow(): Flow<List<AllFAQ>> {
        // Room re-runs the query and emits a fresh list whenever cached_faq changes, so the
        // conversion runs again on every emission.
        return getAllFAQEntitiesFlow().map { entities ->
            entities.map { it.toAllFAQ() }
        }
    }

    @Query("SELECT * FROM cached_faq WHERE faqId = :faqId")
    suspend fun getFAQEntityById(faqId: String): CachedFAQEntity?

    // 返回转换后的 AllFAQ，不存在时为 null
    suspend fun getFAQById(faqId: String): AllFAQ? {
        return getFAQEntityById(faqId)?.toAllFAQ()
    }

    /**
     * One parameter is matched against both category columns, so either the English or the Chinese
     * name finds the same rows.
     */
    @Query("SELECT * FROM cached_faq WHERE englishCategory = :category OR chineseCategory = :category ORDER BY `order` ASC")
    suspend fun getFAQEntitiesByCategory(category: String): List<CachedFAQEntity>

    // 返回转换后的 AllFAQ 列表
    suspend fun getFAQByCategory(category: String): List<AllFAQ> {
        return getFAQEntitiesByCategory(category).map { it.toAllFAQ() }
    }

    /**
     * On a key conflict the existing row is replaced rather than the insert failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertFAQEntity(faq: CachedFAQEntity)

    // 接受 AllFAQ，转换为实体后插入
    suspend fun insertFAQ(faq: AllFAQ) {
        insertFAQEntity(faq.toCachedEntity())
    }

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertAllFAQEntities(faqList: List<CachedFAQEntity>)

    // 接受 AllFAQ 列表，转换为实体后插入
    suspend fun insertAllFAQ(faqList: List<AllFAQ>) {
        insertAllFAQEntities(faqList.map { it.toCachedEntity() })
    }

    @Query("DELETE FROM cached_faq")
    suspend fun clearAllFAQ()

    @Query("SELECT COUNT(*) FROM cached_faq")
    suspend fun getFAQCount(): Int

    @Query("DELETE FROM cached_faq WHERE faqId = :faqId")
    suspend fun deleteFAQById(faqId: String)

    @Transaction
    suspend fun insertFAQTransaction(faqList: List<AllFAQ>) {
        // Clearing and inserting commit together, so observers never see the empty table in
        // between, and a failed insert rolls back the clear. An empty list leaves the table empty.
        clearAllFAQ()
        insertAllFAQ(faqList)
    }

    // 图片缓存相关
    @Query("SELECT image_data FROM cached_faq_images WHERE image_url = :imageUrl")
    suspend fun getCachedImageData(imageUrl: String): ByteArray?

    @Query("""
        INSERT OR REPLACE INTO cached_faq_images (image_url, image_data) 
        VALUES (:imageUrl, :imageData)
    """)
    /**
     * No timestamp is written here. An image stored without a matching updateImageCacheTimestamp
     * call is never picked by cleanupExpiredImages.
     */
    suspend fun insertImageData(imageUrl: String, imageData: ByteArray)

    @Query("SELECT timestamp FROM image_cache_timestamps WHERE image_url = :imageUrl")
    suspend fun getImageCacheTimestamp(imageUrl: String): Long?

    @Query("""
        INSERT OR REPLACE INTO image_cache_timestamps (image_url, timestamp) 
        VALUES (:imageUrl, :timestamp)
    """)
    suspend fun updateImageCacheTimestamp(imageUrl: String, timestamp: Long)

    @Query("SELECT COUNT(*) FROM cached_faq_images")
    suspend fun getImageCacheCount(): Int

    @Query("SELECT image_url FROM cached_faq_images")
    suspend fun getAllCachedImageUrls(): List<String>

    @Query("DELETE FROM cached_faq_images")
    suspend fun clearAllImageCache()

    @Query("DELETE FROM image_cache_timestamps")
    suspend fun clearAllImageTimestamps()

    @Query("DELETE FROM cached_faq_images WHERE image_url = :imageUrl")
    suspend fun deleteImageFromCache(imageUrl: String)

    @Query("DELETE FROM image_cache_timestamps WHERE image_url = :imageUrl")
    suspend fun deleteImageTimestamp(imageUrl: String)

    @Transaction
    suspend fun cleanupExpiredImages(expiryHours: Long) {
        // Timestamps must be epoch milliseconds. For example, expiryHours 24 subtracts 86,400,000
        // ms from now, and 0 makes the cutoff now.
        val cutoffTime = Clock.System.now().toEpochMilliseconds() - (expiryHours * 60 * 60 * 1000)
        val expiredUrls = getExpiredImageUrls(cutoffTime)
        // Both rows are deleted for each URL inside the transaction, so bytes and timestamp go
        // together.
        expiredUrls.forEach { imageUrl ->
            deleteImageFromCache(imageUrl)
            deleteImageTimestamp(imageUrl)
        }
    }

    /**
     * The comparison is strict, so an entry stamped exactly at the cutoff is kept.
     */
    @Query("SELECT image_url FROM image_cache_timestamps WHERE timestamp < :cutoffTime")
    suspend fun getExpiredImageUrls(cutoffTime: Long): List<String>

    // 缓存时间戳相关操作
    @Query("SELECT timestamp FROM cache_timestamps WHERE cache_key = :cacheKey")
    suspend fun getCacheTimestamp(cacheKey: String): Long?

    @Query("""
        INSERT OR REPLACE INTO cache_timestamps (cache_key, timestamp) 
        VALUES (:cacheKey, :timestamp)
    """)
    /**
     * On a conflict on cache_key, the old row is replaced with the new timestamp.
     */
    suspend fun updateCacheTimestamp(cacheKey: String, timestamp: Long)

    @Query("DELETE FROM cache_timestamps WHERE cache_key = :cacheKey")
    suspend fun deleteCacheTimestamp(cacheKey: String)

    @Query("SELECT * FROM cache_timestamps")
    suspend fun getAllCacheTimestampsEntities(): List<CacheTimestampEntity>

    // 返回转换后的 CacheTimestamp 列表
    suspend fun getAllCacheTimestamps(): List<CacheTimestamp> {
        return getAllCacheTimestampsEntities().map {
            // Each row is copied field by field into the CacheTimestamp model.
            CacheTimestamp(it.cache_key, it.timestamp)
        }
    }

    @Query("DELETE FROM cache_timestamps")
    suspend fun clearAllCacheTimestamps()
}
