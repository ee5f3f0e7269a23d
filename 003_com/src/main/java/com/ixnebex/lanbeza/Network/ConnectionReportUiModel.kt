/*
 * Serializable record of one connection session: region, node, IP address, duration, average
 * upload and download speeds, and data usage.
 */
package com.ixnebex.lanbeza.Network

import kotlinx.serialization.Serializable

@Serializable
data class ConnectionReportUiModel(
    val regionName: String,
    val nodeName: String,
    val ipAddress: String,
    val connectionDuration: Long,
    val avgUploadSpeed: Double,
    val avgDownloadSpeed: Double,
    val sessionUsageMB: Double
)
