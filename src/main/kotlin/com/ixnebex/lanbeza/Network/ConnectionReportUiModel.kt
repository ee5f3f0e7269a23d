/*
 * Carries one connection's region, node, address, duration text and average upload and download
 * speeds, serializable through kotlinx.serialization for display.
 */
package com.ixnebex.lanbeza.Network

import kotlinx.serialization.Serializable

@Serializable
data class ConnectionReportUiModel(
    val regionName: String,
    val nodeName: String,
    val ipAddress: String,
    val connectionDurationFormatted: String, // 已经格式化好的时间字符串
    val avgUploadSpeed: Double,
    val avgDownloadSpeed: Double
)
