package com.ixnebex.lanbeza.ui.Home

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

/**
 * 用户交互重置处理协程
 * 
 * 该协程在用户停止拖动或缩放后执行延迟处理，
 * 重置用户交互状态标志，使地图图标可以重新显示
 * 
 * @param isUserInteracting 用户是否正在交互的状态
 * @param showIcons 显示地图图标的状态
 */
suspend fun resetInteractionAfterDelay(
    isUserInteracting: MutableState<Boolean>,
    showIcons: MutableState<Boolean>
) {
    // 延迟一段时间，确保拖动完全停止
    delay(800)
    
    // 重置用户交互状态
    isUserInteracting.value = false
    
    // 显示地图图标
    showIcons.value = true
}
