/*
 * Contract for a connectivity monitor that exposes live connection state as a StateFlow and offers
 * check and lifecycle controls.
 */
package com.ixnebex.lanbeza.Network

import kotlinx.coroutines.flow.StateFlow

interface NetworkMonitor {
    val isConnected: StateFlow<Boolean>
    suspend fun checkConnection(): Boolean
    fun stopMonitoring()
    fun startMonitoringAfterTimeout()
    fun dispose()
}
