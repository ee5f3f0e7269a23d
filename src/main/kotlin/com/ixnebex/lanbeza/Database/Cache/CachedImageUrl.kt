/*
 * Room entity for cached_image_urls, keyed by imageId; cachedTime defaults to the current epoch
 * milliseconds when constructed.
 */
package com.ixnebex.lanbeza.Database.Cache

import androidx.room.Entity
import androidx.room.PrimaryKey
import kotlinx.datetime.Clock

@Entity(tableName = "cached_image_urls")
data class CachedImageUrl(
    @PrimaryKey
    val imageId: String,
    val url: String,      // 缓存的图片 URL
    val cachedTime: Long = Clock.System.now().toEpochMilliseconds()  // 缓存时间
)
