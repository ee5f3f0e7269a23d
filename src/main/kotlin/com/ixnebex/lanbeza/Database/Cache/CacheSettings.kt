package com.ixnebex.lanbeza.Database.Cache

/**
 * 缓存设置配置
 */
internal data class CacheSettings(
    // 缓存过期时间（默认2天）
    val cacheExpiryTime: Long = 48 * 60 * 60 * 1000,
    // 强制刷新时间（默认7天）
    val forceRefreshTime: Long = 7 * 24 * 60 * 60 * 1000,
    // 图标缓存最大大小（默认200MB）
    val maxIconCacheSize: Long = 200 * 1024 * 1024,
    // 应用缓存最大数量
    val maxAppCount: Int = 1000
)
