/*
 * Defines a Room entity that caches one image's raw bytes, keyed by imageUuid, with optional chat
 * and message ids. The cachedAt value is stored in the cacheTimestamp column. equals and hashCode
 * are overridden because a data class compares ByteArray fields by identity, while these overrides
 * compare the byte contents.
 */
package com.ixnebex.lanbeza.Database.Cache

import androidx.room.ColumnInfo
import androidx.room.Entity

@Entity(
    tableName = "cached_ai_image_data",
    primaryKeys = ["imageUuid"]
)
data class CachedAIImageData(
    val imageUuid: String,
    val imageData: ByteArray,
    @ColumnInfo(name = "cacheTimestamp")
    val cachedAt: Long,
    val chatId: Int? = null,
    val messageId: Int? = null
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as CachedAIImageData
        return imageUuid == other.imageUuid &&
               imageData.contentEquals(other.imageData) &&
               cachedAt == other.cachedAt &&
               chatId == other.chatId &&
               messageId == other.messageId
    }

    override fun hashCode(): Int {
        var result = imageUuid.hashCode()
        result = 31 * result + imageData.contentHashCode()
        result = 31 * result + cachedAt.hashCode()
        // Null ids hash as 0, so a null id and an id of 0 share a hash, although equals still
        // tells them apart.
        result = 31 * result + (chatId ?: 0)
        result = 31 * result + (messageId ?: 0)
        return result
    }
}
