/*
 * Keeps a single process-wide on/off blocking flag in a StateFlow that observers can collect,
 * while block, unblock and reset change it under one mutex. Suspending reads also take the mutex,
 * so they wait for any change in progress; isBlockedUnsafe reads the value directly.
 */
package com.ixnebex.lanbeza.Network.Blocking

import io.github.aakira.napier.Napier
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * 全局 API 阻断状态，修改和挂起读取均在互斥锁内进行
 */
object ApiBlockingState {

    // 保护状态读写的锁
    private val mutex = Mutex()

    // 内部可变状态
    private val _isBlocked = MutableStateFlow(false)

    /**
     * 只读的阻断状态流，可供观察
     */
    val isBlocked: StateFlow<Boolean> = _isBlocked.asStateFlow()

    /**
     * 在锁内读取当前阻断状态
     *
     * @return true 表示当前处于阻断状态
     */
    suspend fun isBlocked(): Boolean {
        // Holding the lock means this read cannot land between another caller's check and write in
        // block, unblock or reset.
        return mutex.withLock {
            _isBlocked.value
        }
    }

    /**
     * 开启阻断（已阻断时不做任何事）
     */
    suspend fun block() {
        mutex.withLock {
            // Checking first makes repeated calls log the warning only once; the StateFlow would
            // ignore an equal value anyway.
            if (!_isBlocked.value) {
                Napier.w("\u26d4 API blocking ACTIVATED", tag = "API_BLOCKING")
                _isBlocked.value = true
            }
        }
    }

    /**
     * 解除阻断（未阻断时不做任何事）
     */
    suspend fun unblock() {
        mutex.withLock {
            if (_isBlocked.value) {
                Napier.i("\u2705 API blocking DEACTIVATED", tag = "API_BLOCKING")
                _isBlocked.value = false
            }
        }
    }

    /**
     * 不加锁直接读取阻断状态，可在非挂起代码中调用
     */
    fun isBlockedUnsafe(): Boolean = _isBlocked.value

    /**
     * 无条件将阻断状态重置为 false
     */
    suspend fun reset() {
        mutex.withLock {
            // Unlike unblock, this logs and writes even when the flag is already false.
            Napier.d("\uD83D\uDD04 API blocking state RESET", tag = "API_BLOCKING")
            _isBlocked.value = false
        }
    }
}
