package com.ixnebex.lanbeza.Database.Cache

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Room entity storing the time an image was cached.
 */
@Entity(tableName = "image_cache_timestamps")
data class ImageCacheTimestampEntity(
    @PrimaryKey
    val image_url: String,      // URL of the cached image
    val timestamp: Long         // When the image was cached
)
