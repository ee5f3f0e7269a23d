package com.ixnebex.lanbeza.Database.RenderedPoster

import androidx.compose.ui.graphics.ImageBitmap
import kotlin.coroutines.cancellation.CancellationException
import com.ixnebex.lanbeza.byteArrayToImageBitmap
import com.ixnebex.lanbeza.imageBitmapToByteArray

class RenderedPosterCacheManager(
    private val renderedPosterDao: CachedPosterImageDao
) {

    /**
     * Cache a rendered poster image
     */
    suspend fun cacheRenderedPoster(
        userId: String,
        posterId: String,
        bitmap: ImageBitmap,
        referralCode: String,
        referralUrl: String,
        posterType: String
    ) {
        // The entity stores raw bytes, so the bitmap is encoded before the row is built.
        val byteArray = imageBitmapToByteArray(bitmap)
        val renderedPoster = RenderedPosterImage(
            userId = userId,
            posterId = posterId,
            imageData = byteArray,
            referralCode = referralCode,
            referralUrl = referralUrl,
            posterType = posterType
        )

        renderedPosterDao.insertPosterImage(renderedPoster)
    }

    /**
     * Get cached rendered poster as ImageBitmap
     */
    suspend fun getCachedRenderedPoster(
        userId: String,
        posterId: String
    ): ImageBitmap? {
        // Returns null when no row matches; DAO exceptions propagate to the caller.
        return renderedPosterDao.getPosterImage(userId, posterId)?.imageData?.let { byteArrayToImageBitmap(it) }
    }

    /**
     * Get all cached posters for a user
     */
    suspend fun getAllUserRenderedPosters(userId: String): List<RenderedPosterImage> {
        return renderedPosterDao.getAllUserPosterImages(userId)
    }

    /**
     * Get cached posters by type
     */
    suspend fun getPostersByType(userId: String, posterType: String): List<RenderedPosterImage> {
        return renderedPosterDao.getPosterImagesByType(userId, posterType)
    }

    /**
     * Delete a specific cached poster
     */
    suspend fun deletePoster(userId: String, posterId: String) {
        renderedPosterDao.deletePosterImage(userId, posterId)
    }

    /**
     * Clear all cached posters for a user
     */
    suspend fun clearUserCache(userId: String) {
        renderedPosterDao.deleteAllUserPosterImages(userId)
    }

    /**
     * Clear all cached posters
     */
    suspend fun clearAllCache() {
        renderedPosterDao.deleteAllPosterImages()
    }

    /**
     * Clear poster images older than specified timestamp
     */
    suspend fun clearOldCache(beforeTimestamp: Long) {
        renderedPosterDao.deleteOldPosterImages(beforeTimestamp)
    }

    /**
     * Get total count of cached posters for a user
     */
    suspend fun getUserPosterCount(userId: String): Int {
        return renderedPosterDao.getUserPosterCount(userId)
    }

    /**
     * Check if a poster is cached
     */
    suspend fun isCached(userId: String, posterId: String): Boolean {
        // Any DAO failure is reported as false, so callers cannot tell a read error from a poster
        // that was never cached.
        return try {
            // This loads the whole row, image bytes included, only to test whether it exists.
            renderedPosterDao.getPosterImage(userId, posterId) != null
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            false
        }
    }

    /**
     * Get list of cached poster IDs for a user
     */
    suspend fun getCachedPosterIds(userId: String): List<String> {
        // A DAO failure yields an empty list, the same result as a user with no cached posters.
        return try {
            // Every poster row is loaded with its image data just to keep the IDs.
            val posters = renderedPosterDao.getAllUserPosterImages(userId)
            posters.map { it.posterId }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            emptyList()
        }
    }

    /**
     * Get cached poster data (image bytes + metadata)
     */
    suspend fun getCachedPosterData(userId: String, posterId: String): RenderedPosterImage? {
        // Unlike getCachedRenderedPoster, a DAO failure here yields null, so null covers both a
        // missing row and a read error.
        return try {
            renderedPosterDao.getPosterImage(userId, posterId)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            null
        }
    }
}
