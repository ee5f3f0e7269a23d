/*
 * Keeps a local Room cache of FAQ entries, downloaded image bytes and Long timestamps, each in its
 * own table. The annotated queries work on CachedFAQEntity rows, and the default-bodied methods
 * wrap them to convert to and from AllFAQ through toAllFAQ and toCachedEntity. Image bytes and
 * image fetch times sit in two separate tables keyed by image_url, so a writer must fill both for
 * expiry cleanup to see an image. A full FAQ refresh goes through insertFAQTransaction, which
 * clears and then reinserts inside one transaction.
 */
package com.ixnebex.lanbeza.Database.Cache

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import com.ixnebex.lanbeza.Network.AllFAQ
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import kotlinx.datetime.Clock

@Dao
interface FAQDao {

    // ==================== FAQ相关操作 ====================

    /**
     * 获取所有FAQ项（原始实体）
     */
    @Query("SELECT * FROM cached_faq ORDER BY `order` ASC")
    suspend fun getAllFAQEntities(): List<CachedFAQEntity>

    /**
     * 获取所有FAQ项（转换为 AllFAQ）
     */
    suspend fun getAllFAQ(): List<AllFAQ> {
        // Conversion runs in memory after the query, so the list keeps the SQL ordering by `order`
        // ascending, and an empty table gives an empty list.
        return getAllFAQEntities().map { it.toAllFAQ() }
    }

    /**
     * 观察所有FAQ项（原始实体）
     */
    @Query("SELECT * FROM cached_faq ORDER BY `order` ASC")
    fun getAllFAQEntitiesFlow(): Flow<List<CachedFAQEntity>>

    /**
     * 观察所有FAQ项（转换为 AllFAQ）
     */
    fun getAllFAQFlow(): Flow<List<AllFAQ>> {
        // Room re-runs the query whenever cached_faq changes, and each emitted list is converted
        // element by element in the same order.
        return getAllFAQEntitiesFlow().map { entities ->
            entities.map { it.toAllFAQ() }
        }
    }

    /**
     * 根据分类获取FAQ（原始实体）
     */
    @Query("SELECT * FROM cached_faq WHERE englishCategory = :category OR chineseCategory = :category ORDER BY `order` ASC")
    suspend fun getFAQEntitiesByCategory(category: String): List<CachedFAQEntity>

    /**
     * 根据分类获取FAQ（转换为 AllFAQ）
     */
    suspend fun getFAQByCategory(category: String): List<AllFAQ> {
        // The one category string is matched against either the English or the Chinese column, so
        // a caller may pass the name in either language.
        return getFAQEntitiesByCategory(category).map { it.toAllFAQ() }
    }

    /**
     * 根据ID获取FAQ项（原始实体）
     */
    @Query("SELECT * FROM cached_faq WHERE faqId = :faqId")
    suspend fun getFAQEntityById(faqId: String): CachedFAQEntity?

    /**
     * 根据ID获取FAQ项（转换为 AllFAQ）
     */
    suspend fun getFAQById(faqId: String): AllFAQ? {
        // The safe call skips conversion and returns null when no row has this faqId.
        return getFAQEntityById(faqId)?.toAllFAQ()
    }

    /**
     * 插入单个FAQ项
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertFAQEntity(faq: CachedFAQEntity)

    /**
     * 插入单个FAQ项（转换自 AllFAQ）
     */
    suspend fun insertFAQ(faq: AllFAQ) {
        // Under the REPLACE strategy, an entity that conflicts with a stored row overwrites that
        // row instead of failing.
        insertFAQEntity(faq.toCachedEntity())
    }

    /**
     * 批量插入FAQ项
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertAllFAQEntities(faqList: List<CachedFAQEntity>)

    /**
     * 批量插入FAQ项（转换自 AllFAQ）
     */
    suspend fun insertAllFAQ(faqList: List<AllFAQ>) {
        // The whole list is converted first and then handed to a single generated insert, where
        // conflicting rows are replaced.
        insertAllFAQEntities(faqList.map { it.toCachedEntity() })
    }

    /**
     * 清空所有FAQ缓存
     */
    @Query("DELETE FROM cached_faq")
    suspend fun clearAllFAQ()

    /**
     * 根据ID删除FAQ项
     */
    @Query("DELETE FROM cached_faq WHERE faqId = :faqId")
    suspend fun deleteFAQById(faqId: String)

    /**
     * 获取FAQ项总数
     */
    @Query("SELECT COUNT(*) FROM cached_faq")
    suspend fun getFAQCount(): Int

    /**
     * 事务：更新所有FAQ缓存
     */
    @Transaction
    suspend fun insertFAQTransaction(faqList: List<AllFAQ>) {
        // Clearing first removes FAQs that are missing from the new list, and because both steps
        // run in one transaction, a failed insert rolls back the clear as well.
        clearAllFAQ()
        insertAllFAQ(faqList)
    }

    // ==================== 图片缓存操作 ====================

    /**
     * 根据URL获取缓存的图片
     */
    @Query("SELECT image_data FROM cached_faq_images WHERE image_url = :imageUrl")
    suspend fun getCachedImageData(imageUrl: String): ByteArray?

    /**
     * 插入或更新图片缓存
     */
    @Query("""
        INSERT OR REPLACE INTO cached_faq_images (image_url, image_data) 
        VALUES (:imageUrl, :imageData)
    """)
    /**
     * This touches only cached_faq_images; without a matching updateImageCacheTimestamp call,
     * cleanupExpiredImages never selects this URL.
     */
    suspend fun insertImageData(imageUrl: String, imageData: ByteArray)

    /**
     * 根据URL获取图片缓存时间戳
     */
    @Query("SELECT timestamp FROM image_cache_timestamps WHERE image_url = :imageUrl")
    suspend fun getImageCacheTimestamp(imageUrl: String): Long?

    /**
     * 更新图片缓存时间戳
     */
    @Query("""
        INSERT OR REPLACE INTO image_cache_timestamps (image_url, timestamp) 
        VALUES (:imageUrl, :timestamp)
    """)
    /**
     * cleanupExpiredImages compares this value with epoch milliseconds, so the timestamp must be
     * stored in that unit.
     */
    suspend fun updateImageCacheTimestamp(imageUrl: String, timestamp: Long)

    /**
     * 获取图片缓存数量
     */
    @Query("SELECT COUNT(*) FROM cached_faq_images")
    suspend fun getImageCacheCount(): Int

    /**
     * 获取所有缓存图片的URL
     */
    @Query("SELECT image_url FROM cached_faq_images")
    suspend fun getAllCachedImageUrls(): List<String>

    /**
     * 清理所有图片缓存
     */
    @Query("DELETE FROM cached_faq_images")
    suspend fun clearAllImageCache()

    /**
     * 清理所有图片时间戳
     */
    @Query("DELETE FROM image_cache_timestamps")
    suspend fun clearAllImageTimestamps()

    /**
     * 删除特定URL的图片缓存
     */
    @Query("DELETE FROM cached_faq_images WHERE image_url = :imageUrl")
    suspend fun deleteImageFromCache(imageUrl: String)

    /**
     * 删除特定URL的图片时间戳
     */
    @Query("DELETE FROM image_cache_timestamps WHERE image_url = :imageUrl")
    suspend fun deleteImageTimestamp(imageUrl: String)

    /**
     * 选择性清理过期的图片缓存
     */
    @Transaction
    suspend fun cleanupExpiredImages(expiryHours: Long) {
        // The arithmetic is done in Long. For example, expiryHours 24 gives 24 × 3,600,000 =
        // 86,400,000 ms, subtracted from the current time.
        val cutoffTime = Clock.System.now().toEpochMilliseconds() - (expiryHours * 60 * 60 * 1000)
        // Only timestamps strictly older than the cutoff are returned, and images with no
        // timestamp row are never selected.
        val expiredUrls = getExpiredImageUrls(cutoffTime)
        expiredUrls.forEach { url ->
            deleteImageFromCache(url)
            // Both tables are cleared for each URL inside the surrounding transaction, so an image
            // and its time are removed together.
            deleteImageTimestamp(url)
        }
    }

    /**
     * 获取过期的图片URL列表
     */
    @Query("SELECT image_url FROM image_cache_timestamps WHERE timestamp < :cutoffTime")
    suspend fun getExpiredImageUrls(cutoffTime: Long): List<String>

    // ==================== 缓存时间戳操作 ====================

    /**
     * 获取缓存时间戳
     */
    @Query("SELECT timestamp FROM cache_timestamps WHERE cache_key = :cacheKey")
    suspend fun getCacheTimestamp(cacheKey: String): Long?

    /**
     * 更新缓存时间戳
     */
    @Query("""
        INSERT OR REPLACE INTO cache_timestamps (cache_key, timestamp) 
        VALUES (:cacheKey, :timestamp)
    """)
    /**
     * A row already stored for this cacheKey is replaced on a key conflict, which leaves one
     * timestamp per key.
     */
    suspend fun updateCacheTimestamp(cacheKey: String, timestamp: Long)

    /**
     * 删除缓存时间戳
     */
    @Query("DELETE FROM cache_timestamps WHERE cache_key = :cacheKey")
    suspend fun deleteCacheTimestamp(cacheKey: String)

    /**
     * 获取所有缓存时间戳
     */
    @Query("SELECT * FROM cache_timestamps")
    suspend fun getAllCacheTimestampsEntities(): List<CacheTimestampEntity>

    /**
     * Maps each row to a CacheTimestamp built from its key and time, in query order.
     */
    suspend fun getAllCacheTimestamps(): List<CacheTimestamp> =
        getAllCacheTimestampsEntities().map { CacheTimestamp(it.cache_key, it.timestamp) }

    /**
     * 清理所有缓存时间戳
     */
    @Query("DELETE FROM cache_timestamps")
    suspend fun clearAllCacheTimestamps()
}
