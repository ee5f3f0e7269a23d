@file:JvmName("FAQCacheManagerKt")

package com.ixnebex.lanbeza.Database.Cache

// 日志标签
private const val TAG = "[FAQ_CACHE]"
