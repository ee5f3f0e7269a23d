package com.ixnebex.lanbeza.VPN

import kotlinx.serialization.Serializable

// 定义响应结构
@Serializable
data class Response(val type: String)
