package com.ixnebex.lanbeza.Network

import kotlinx.serialization.Serializable

// 错误响应数据类
@Serializable
data class ErrorResponse(
    val field: String? = null,
    val errorCode: String? = null,
    val message: String? = null
)
