/*
 * Keeps three yes/no event flags for login, logout and post-authentication setup as StateFlows.
 * Unlike AppInitializationState, the setters are public and take a value, so any caller can raise
 * or clear each flag.
 */
package com.ixnebex.lanbeza.Core

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * 應用初始化事件
 *
 * 管理應用初始化相關的事件狀態
 */
object AppInitializationEvents {
    // 是否已完成認證後初始化
    private val _postAuthInitCompleted = MutableStateFlow(false)
    val postAuthInitCompleted: StateFlow<Boolean> = _postAuthInitCompleted.asStateFlow()

    // 用戶剛登入事件
    private val _userJustLoggedIn = MutableStateFlow(false)
    val userJustLoggedIn: StateFlow<Boolean> = _userJustLoggedIn.asStateFlow()

    // 用戶登出事件
    private val _userLoggedOut = MutableStateFlow(false)
    val userLoggedOut: StateFlow<Boolean> = _userLoggedOut.asStateFlow()

    fun setPostAuthInitCompleted(completed: Boolean) {
        _postAuthInitCompleted.value = completed
    }

    /**
     * A StateFlow only emits when its value changes, so this flag must be set back to false before
     * a second login can show up as a new event.
     */
    fun setUserJustLoggedIn(loggedIn: Boolean) {
        _userJustLoggedIn.value = loggedIn
    }

    fun setUserLoggedOut(loggedOut: Boolean) {
        _userLoggedOut.value = loggedOut
    }
}
