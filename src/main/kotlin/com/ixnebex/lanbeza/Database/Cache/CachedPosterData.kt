/*
 * Room entity for the cached_poster_data table, holding a poster's raw bytes along with its size,
 * name, filter and caching time in epoch milliseconds. When the caller omits cachedTime, it is
 * taken from the clock at construction. Because ByteArray equality is by reference, both equals
 * and hashCode are written by hand so that they agree.
 */
package com.ixnebex.lanbeza.Database.Cache

import androidx.room.Entity
import androidx.room.PrimaryKey
import kotlinx.datetime.Clock

@Entity("cached_poster_data")
data class CachedPosterData(
    @PrimaryKey val posterId: String,
    val posterData: ByteArray,
    val fileSize: Long,
    val posterName: String,
    val posterFilter: String,
    val cachedTime: Long = Clock.System.now().toEpochMilliseconds()
) {
    // Compares the poster bytes by content rather than by reference
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // An object of any other runtime class, including a subclass, is never equal to this one.
        if (javaClass != other?.javaClass) return false

        other as CachedPosterData

        if (posterId != other.posterId) return false
        if (!posterData.contentEquals(other.posterData)) return false
        if (fileSize != other.fileSize) return false
        if (posterName != other.posterName) return false
        if (posterFilter != other.posterFilter) return false
        if (cachedTime != other.cachedTime) return false

        return true
    }

    override fun hashCode(): Int {
        var result = posterId.hashCode()
        // contentHashCode matches the contentEquals check in equals, so equal posters hash the
        // same and work as map or set keys.
        result = 31 * result + posterData.contentHashCode()
        result = 31 * result + fileSize.hashCode()
        result = 31 * result + posterName.hashCode()
        result = 31 * result + posterFilter.hashCode()
        result = 31 * result + cachedTime.hashCode()
        return result
    }
}
