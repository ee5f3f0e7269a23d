/*
 * Holds four separate yes/no startup flags. Each flag is a private MutableStateFlow exposed as a
 * read-only StateFlow, so collectors can observe it but only code in this module can change it.
 * Nothing forces the flags to be set in any order, and reset turns all four back to false.
 */
package com.ixnebex.lanbeza.Core

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * 應用初始化狀態管理器
 *
 * 管理應用初始化的4個就緒狀態
 */
object AppInitializationState {
    
    // 1️⃣ URLs已加載
    private val _isUrlsReady = MutableStateFlow(false)
    val isUrlsReady: StateFlow<Boolean> = _isUrlsReady.asStateFlow()
    
    // 2️⃣ 應用已就緒
    private val _isAppReady = MutableStateFlow(false)
    val isAppReady: StateFlow<Boolean> = _isAppReady.asStateFlow()
    
    // 3️⃣ 可在 API 層調用 API
    private val _isReadyForApiCalls = MutableStateFlow(false)
    val isReadyForApiCalls: StateFlow<Boolean> = _isReadyForApiCalls.asStateFlow()
    
    // 4️⃣ 被阻塞
    private val _isBlocked = MutableStateFlow(false)
    val isBlocked: StateFlow<Boolean> = _isBlocked.asStateFlow()
    
    /**
     * 標記 URLs 已加載完成
     */
    internal fun markUrlsReady() {
        // Setting the flag to true again does nothing for collectors, because a StateFlow skips a
        // value equal to its current one; only reset clears it.
        _isUrlsReady.value = true
    }
    
    /**
     * 標記應用已就緒
     */
    internal fun markAppReady() {
        _isAppReady.value = true
    }
    
    /**
     * 標記可進行 API 調用
     */
    internal fun markReadyForApiCalls() {
        _isReadyForApiCalls.value = true
    }
    
    /**
     * 標記應用被阻塞
     * @param blocked 是否被阻塞
     */
    internal fun markBlocked(blocked: Boolean) {
        // Unlike the other mark functions, this one can also clear its flag, so blocked can go
        // back to false without a full reset.
        _isBlocked.value = blocked
    }
    
    /**
     * 重置所有狀態
     */
    internal fun reset() {
        // The four writes happen one after another, so a collector may briefly see some flags
        // cleared while others are still true.
        _isUrlsReady.value = false
        _isAppReady.value = false
        _isReadyForApiCalls.value = false
        _isBlocked.value = false
    }
}
