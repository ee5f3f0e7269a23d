/*
 * Room data-access interface for the rendered_poster_images table, whose rows are always filtered
 * by userId, apart from the delete-all and age-based cleanups. Every call suspends.
 */
package com.ixnebex.lanbeza.Database.RenderedPoster

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface CachedPosterImageDao {
    
    /**
     * With REPLACE, a row that conflicts with an existing one overwrites it instead of failing the
     * insert.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertPosterImage(posterImage: RenderedPosterImage)
    
    /**
     * Returns null when no row matches the userId and posterId pair.
     */
    @Query("SELECT * FROM rendered_poster_images WHERE userId = :userId AND posterId = :posterId")
    suspend fun getPosterImage(userId: String, posterId: String): RenderedPosterImage?
    
    @Query("SELECT * FROM rendered_poster_images WHERE userId = :userId AND posterType = :posterType")
    suspend fun getPosterImagesByType(userId: String, posterType: String): List<RenderedPosterImage>
    
    @Query("SELECT * FROM rendered_poster_images WHERE userId = :userId")
    suspend fun getAllUserPosterImages(userId: String): List<RenderedPosterImage>
    
    @Query("DELETE FROM rendered_poster_images WHERE userId = :userId AND posterId = :posterId")
    suspend fun deletePosterImage(userId: String, posterId: String)
    
    @Query("DELETE FROM rendered_poster_images WHERE userId = :userId")
    suspend fun deleteAllUserPosterImages(userId: String)
    
    @Query("DELETE FROM rendered_poster_images")
    suspend fun deleteAllPosterImages()
    
    /**
     * The comparison is strict, so rows whose cachedAt equals timestamp survive. The caller must
     * pass a value in the same unit that cachedAt was stored in.
     */
    @Query("DELETE FROM rendered_poster_images WHERE cachedAt < :timestamp")
    suspend fun deleteOldPosterImages(timestamp: Long)
    
    @Query("SELECT COUNT(*) FROM rendered_poster_images WHERE userId = :userId")
    suspend fun getUserPosterCount(userId: String): Int
}
