/*
 * Defines a Room table row that holds one cached image's raw bytes under its image id, together
 * with its size and the epoch-millisecond time it was stored. Equality and hashing are overridden
 * so that the bytes are compared by content.
 */
package com.ixnebex.lanbeza.Database.Cache

import androidx.room.Entity
import androidx.room.PrimaryKey
import kotlinx.datetime.Clock

/**
 * 缓存的图片数据实体
 */
@Entity(tableName = "cached_image_data")
data class CachedImageData(
    @PrimaryKey
    val imageId: String,
    val imageData: ByteArray,
    val fileSize: Long,
    val cachedTime: Long = Clock.System.now().toEpochMilliseconds()
) {
    // 按内容比较字节数组
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as CachedImageData

        if (imageId != other.imageId) return false
        if (!imageData.contentEquals(other.imageData)) return false
        if (fileSize != other.fileSize) return false
        // The stored time is part of equality, so rows with the same id and bytes but stored at
        // different moments are unequal.
        if (cachedTime != other.cachedTime) return false

        return true
    }

    override fun hashCode(): Int {
        var result = imageId.hashCode()
        // contentHashCode keeps the hash consistent with the content-based check on imageData.
        result = 31 * result + imageData.contentHashCode()
        result = 31 * result + fileSize.hashCode()
        result = 31 * result + cachedTime.hashCode()
        return result
    }
}
