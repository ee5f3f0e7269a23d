package com.ixnebex.lanbeza.Database.Cache

import androidx.room.Entity
import androidx.room.PrimaryKey
import kotlinx.datetime.Clock

/**
 * 缓存元数据表
 */
@Entity(tableName = "cache_metadata")
data class CacheMetadata(
    @PrimaryKey val key: String, // 缓存键名
    val value: String, // 缓存值
    val lastUpdated: Long = Clock.System.now().toEpochMilliseconds() // 最后更新时间
)
