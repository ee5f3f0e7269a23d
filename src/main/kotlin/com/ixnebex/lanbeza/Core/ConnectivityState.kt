package com.ixnebex.lanbeza.Core

import kotlinx.datetime.Clock

/**
 * 网络连接信息
 */
data class ConnectivityState(
    val isConnected: Boolean,
    val status: ConnectivityStatus,
    val lastCheckedAt: Long = Clock.System.now().toEpochMilliseconds(),
    val detectionMethod: String = "unknown"   // 检测方式
)
