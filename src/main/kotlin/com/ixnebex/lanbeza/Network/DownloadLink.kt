package com.ixnebex.lanbeza.Network

import kotlinx.serialization.Serializable

// 下载链接数据类
@Serializable
data class DownloadLink(
    val downloadUrl:String
)
