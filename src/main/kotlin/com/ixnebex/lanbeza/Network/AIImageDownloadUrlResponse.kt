package com.ixnebex.lanbeza.Network

import kotlinx.serialization.Serializable

/**
 * 下载 URL 响应
 */
@Serializable
data class AIImageDownloadUrlResponse(
    val downloadUrl: String
)
