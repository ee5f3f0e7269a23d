/*
 * Serializable summary of one connection: its region, node and IP address, how long it lasted, and
 * its average upload and download speeds.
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
    val avgDownloadSpeed: Double
)
