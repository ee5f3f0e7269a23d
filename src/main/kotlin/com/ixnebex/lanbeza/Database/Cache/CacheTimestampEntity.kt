package com.ixnebex.lanbeza.Database.Cache

import androidx.room.Entity

/**
 * 缓存时间戳表
 */
@Entity(tableName = "cache_timestamps", primaryKeys = ["cache_key"])
data class CacheTimestampEntity(
    val cache_key: String,
    val timestamp: Long
)
