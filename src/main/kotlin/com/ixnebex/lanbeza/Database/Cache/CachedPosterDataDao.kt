/*
 * Declares Room queries on cached_poster_data, and Room generates their implementation. Posters
 * can be looked up by id or name, listed by filter in name order, counted, sized by the sum of
 * fileSize, and pruned by id, filter, age or all at once. Both insert methods replace any existing
 * row with the same posterId, which is the primary key.
 */
package com.ixnebex.lanbeza.Database.Cache

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

/**
 * getCachedPosterByName returns one nullable row even though posterName is not the key, so when
 * several posters share a name only the first row is mapped. getTotalPosterCacheSize returns null
 * on an empty table, since SUM over no rows is NULL. deleteExpiredPosters keeps rows whose
 * cachedTime equals the cutoff. getOldestCachedPosters(3) returns at most three rows, oldest
 * first.
 */
@Dao
interface CachedPosterDataDao {
    /**
     * 根据 posterName 获取缓存的海报
     */
    @Query("SELECT * FROM cached_poster_data WHERE posterName = :posterName")
    suspend fun getCachedPosterByName(posterName: String): CachedPosterData?

    /**
     * 根据 posterId 获取缓存的海报
     */
    @Query("SELECT * FROM cached_poster_data WHERE posterId = :posterId")
    suspend fun getCachedPoster(posterId: String): CachedPosterData?

    /**
     * 根据 posterId 获取缓存的海报数据
     */
    @Query("SELECT posterData FROM cached_poster_data WHERE posterId = :posterId")
    suspend fun getCachedPosterData(posterId: String): ByteArray?

    /**
     * 根据 posterFilter 获取所有缓存的海报
     */
    @Query("SELECT * FROM cached_poster_data WHERE posterFilter = :posterFilter ORDER BY posterName ASC")
    suspend fun getCachedPostersByFilter(posterFilter: String): List<CachedPosterData>

    /**
     * 插入或替换缓存的海报
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertCachedPoster(poster: CachedPosterData)

    /**
     * 批量插入或替换缓存的海报
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertCachedPosters(posters: List<CachedPosterData>)

    /**
     * 删除单个缓存的海报
     */
    @Query("DELETE FROM cached_poster_data WHERE posterId = :posterId")
    suspend fun deleteCachedPoster(posterId: String)

    /**
     * 根据 posterFilter 删除所有缓存的海报
     */
    @Query("DELETE FROM cached_poster_data WHERE posterFilter = :posterFilter")
    suspend fun deleteCachedPostersByFilter(posterFilter: String)

    /**
     * 删除所有缓存的海报
     */
    @Query("DELETE FROM cached_poster_data")
    suspend fun deleteAllCachedPosters()

    /**
     * 删除过期的海报
     */
    @Query("DELETE FROM cached_poster_data WHERE cachedTime < :expiredTime")
    suspend fun deleteExpiredPosters(expiredTime: Long)

    /**
     * 获取缓存数量
     */
    @Query("SELECT COUNT(*) FROM cached_poster_data")
    suspend fun getCachedPostersCount(): Int

    /**
     * 获取缓存总大小
     */
    @Query("SELECT SUM(fileSize) FROM cached_poster_data")
    suspend fun getTotalPosterCacheSize(): Long?

    /**
     * 获取最旧的N个缓存记录
     */
    @Query("SELECT * FROM cached_poster_data ORDER BY cachedTime ASC LIMIT :limit")
    suspend fun getOldestCachedPosters(limit: Int): List<CachedPosterData>
}
