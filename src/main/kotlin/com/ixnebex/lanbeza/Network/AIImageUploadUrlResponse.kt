package com.ixnebex.lanbeza.Network

import kotlinx.serialization.Serializable

/**
 * 上传 URL 响应
 */
@Serializable
data class AIImageUploadUrlResponse(
    val uploadUrl: String,
    val imageUUID: String,
)
