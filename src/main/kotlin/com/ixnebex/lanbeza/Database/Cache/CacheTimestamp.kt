package com.ixnebex.lanbeza.Database.Cache

/**
 * 缓存时间戳记录
 */
data class CacheTimestamp(
    val cacheKey: String,
    val timestamp: Long
)
