/*
 * It forwards API timeouts to the registered coordinator, at most once per three-second window.
 */
package com.ixnebex.lanbeza.Network

import kotlin.time.Clock

import kotlinx.atomicfu.atomic

/**
 * Lightweight bridge that forwards API timeouts to the registered
 * [NetworkStateCoordinator], with a cooldown between notifications.
 */
object NetworkTimeoutNotifier {
    private var coordinator: NetworkStateCoordinator? = null

    fun setCoordinator(c: NetworkStateCoordinator) {
        coordinator = c
    }

    private val lastNotifiedAt = atomic(0L)
    private const val COOLDOWN_MS = 3_000L

    fun notifyTimeout() {
        val now = Clock.System.now().toEpochMilliseconds()
        val last = lastNotifiedAt.value
        if (now - last < COOLDOWN_MS) return
        // Only the caller whose compare-and-set wins forwards the timeout, so several concurrent
        // callers in one window notify once.
        if (!lastNotifiedAt.compareAndSet(last, now)) return
        coordinator?.onApiTimeout()
    }

    fun clear() {
        coordinator = null
        lastNotifiedAt.value = 0L
    }
}
