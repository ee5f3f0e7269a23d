/*
 * Defines one Room row of cached_chat_image_data, holding one image's bytes keyed by imageId and
 * grouped by ticketId, with a stored file size and the millisecond time the row was built. equals
 * and hashCode compare and hash imageData by content instead of by array reference.
 */
package com.ixnebex.lanbeza.Database.Cache

import androidx.room.Entity
import androidx.room.PrimaryKey
import kotlinx.datetime.Clock

/**
 * 缓存中的图片BLOB数据
 */
@Entity(tableName = "cached_chat_image_data")
data class CachedChatImageData(
    @PrimaryKey val imageId: String,
    val ticketId: String,
    val imageData: ByteArray, // 图片BLOB数据
    val fileSize: Long,
    val cachedTime: Long = Clock.System.now().toEpochMilliseconds()

) {
    // 按内容比较图片字节
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as CachedChatImageData

        if (imageId != other.imageId) return false
        if (ticketId != other.ticketId) return false
        // imageData is never null, so contentEquals needs no null check; arrays of different
        // length are unequal.
        if (!imageData.contentEquals(other.imageData)) return false
        if (fileSize != other.fileSize) return false
        // cachedTime is compared too, so identical bytes cached at different moments make unequal
        // rows.
        if (cachedTime != other.cachedTime) return false

        return true
    }

    override fun hashCode(): Int {
        var result = imageId.hashCode()
        result = 31 * result + ticketId.hashCode()
        // Hashing the content keeps hashCode consistent with the byte-wise equals.
        result = 31 * result + imageData.contentHashCode()
        result = 31 * result + fileSize.hashCode()
        result = 31 * result + cachedTime.hashCode()
        return result
    }
}
