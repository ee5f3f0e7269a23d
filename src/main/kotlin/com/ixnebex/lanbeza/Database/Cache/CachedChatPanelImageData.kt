/*
 * Room entity that stores one cached image's bytes under its UUID, with the time it was cached and
 * optional ticket and message ids. equals and hashCode are overridden so that two instances with
 * equal byte contents match, not only two that share the same array.
 */
package com.ixnebex.lanbeza.Database.Cache

import androidx.room.ColumnInfo
import androidx.room.Entity

/**
 * 聊天面板图片数据缓存实体类
 */
@Entity(
    tableName = "cached_chat_panel_image_data",
    primaryKeys = ["imageUuid"]
)
data class CachedChatPanelImageData(
    val imageUuid: String,
    val imageData: ByteArray,
    @ColumnInfo(name = "cacheTimestamp")
    val cachedAt: Long,
    val ticketId: Int? = null,
    val messageId: Int? = null
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CachedChatPanelImageData) return false
        return imageUuid == other.imageUuid && imageData.contentEquals(other.imageData) &&
            cachedAt == other.cachedAt && ticketId == other.ticketId && messageId == other.messageId
    }

    override fun hashCode(): Int {
        var result = imageUuid.hashCode()
        result = 31 * result + imageData.contentHashCode()
        result = 31 * result + cachedAt.hashCode()
        // A null id hashes as 0, so null and 0 give the same hash, but equals still tells them
        // apart.
        result = 31 * result + (ticketId ?: 0)
        result = 31 * result + (messageId ?: 0)
        return result
    }
}
