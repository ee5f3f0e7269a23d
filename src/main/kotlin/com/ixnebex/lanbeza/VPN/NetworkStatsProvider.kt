/*
 * Suspending contract that reports upload and download byte counts as Long values.
 */
package com.ixnebex.lanbeza.VPN

/**
 * 网络统计数据提供者接口
 */
interface NetworkStatsProvider {
    suspend fun getUploadBytes(): Long
    suspend fun getDownloadBytes(): Long
}
