package com.ixnebex.lanbeza.ui.Payment

import kotlinx.coroutines.flow.StateFlow

/**
 * WebView 辅助类
 * 提供便捷的工具方法
 */
object WebViewHelper {

    /**
     * 获取当前的初始化状态
     * 注意：由于使用了 StateFlow，建议使用 status.collectAsState() 在 Compose 中自动更新
     * 推荐使用方式：
     * ```
     * val status by WebViewHelper.status.collectAsState()
     * ```
     */
    val status: StateFlow<KcefInitStatus> = KcefState.status

    /**
     * 检查 WebView 是否已准备好
     * 注意：这是一个同步方法，用于快速检查当前状态
     * 如果需要响应式更新，请使用 status.collectAsState()
     */
    fun isWebViewReady(): Boolean = KcefState.status.value is KcefInitStatus.Ready
}
