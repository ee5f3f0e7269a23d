/*
 * Room entity that stores one rendered poster image per user and poster, keyed on both ids,
 * together with its referral details, its category and the time it was created.
 */
package com.ixnebex.lanbeza.Database.RenderedPoster

import androidx.room.Entity
import kotlin.time.Clock

// 渲染海报图片
@Entity(
    tableName = "rendered_poster_images",
    primaryKeys = ["userId", "posterId"]
)
data class RenderedPosterImage(
    val userId: String,
    val posterId: String,
    val imageData: ByteArray,
    val referralCode: String,
    val referralUrl: String,
    val cachedAt: Long = Clock.System.now().toEpochMilliseconds(),
    val posterType: String          // 所属分类
) {
    /**
     * Compares the image bytes by content and leaves cachedAt out, so two copies that are
     * identical except for when they were created count as equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is RenderedPosterImage) return false
        return userId == other.userId &&
                posterId == other.posterId &&
                imageData.contentEquals(other.imageData) &&
                referralCode == other.referralCode &&
                referralUrl == other.referralUrl &&
                posterType == other.posterType
    }

    /**
     * Mirrors equals: it hashes the same fields, uses a content hash for the bytes and skips
     * cachedAt.
     */
    override fun hashCode(): Int {
        var result = userId.hashCode()
        result = 31 * result + posterId.hashCode()
        result = 31 * result + imageData.contentHashCode()
        result = 31 * result + referralCode.hashCode()
        result = 31 * result + referralUrl.hashCode()
        result = 31 * result + posterType.hashCode()
        return result
    }
}
