/*
 * Immutable snapshot of current and average upload and download speeds plus session usage; the
 * byte and megabyte usage values are separate fields, neither derived from the other here.
 */
package com.ixnebex.lanbeza.VPN

data class TrafficStats(
    val uploadSpeed: Double,
    val downloadSpeed: Double,
    val avgUploadSpeed: Double = 0.0,   // 平均上传速度
    val avgDownloadSpeed: Double = 0.0, // 平均下载速度
    val sessionUsageBytes: Long = 0L,   // 本次连接总使用量（字节）
    val sessionUsageMB: Double = 0.0    // 本次连接总使用量（MB）
)
