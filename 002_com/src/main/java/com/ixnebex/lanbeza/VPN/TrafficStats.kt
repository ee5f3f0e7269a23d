/*
 * Immutable snapshot of upload and download speeds, where the two averages default to 0.0 when
 * omitted.
 */
package com.ixnebex.lanbeza.VPN

data class TrafficStats(
    val uploadSpeed: Double,
    val downloadSpeed: Double,
    val avgUploadSpeed: Double = 0.0,
    val avgDownloadSpeed: Double = 0.0
)
