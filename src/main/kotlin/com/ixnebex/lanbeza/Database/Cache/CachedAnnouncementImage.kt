/*
 * Holds one cached image as a Room row keyed by its URL, carrying the raw bytes and the time they
 * were stored.
 */
package com.ixnebex.lanbeza.Database.Cache

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "cached_announcement_images")
data class CachedAnnouncementImage(
    @PrimaryKey
    val imageUrl: String,
    val imageData: ByteArray,
    val cacheTimestamp: Long // Timestamp when this image was cached
) {
    // Compares image bytes by content rather than by array reference
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CachedAnnouncementImage) return false
        if (imageUrl != other.imageUrl) return false
        if (!imageData.contentEquals(other.imageData)) return false
        if (cacheTimestamp != other.cacheTimestamp) return false
        return true
    }

    /**
     * Mixes the same three fields with the 31 multiplier, using contentHashCode so rows that are
     * equal under equals always produce the same hash in sets and maps.
     */
    override fun hashCode(): Int {
        var result = imageUrl.hashCode()
        result = 31 * result + imageData.contentHashCode()
        result = 31 * result + cacheTimestamp.hashCode()
        return result
    }
}
