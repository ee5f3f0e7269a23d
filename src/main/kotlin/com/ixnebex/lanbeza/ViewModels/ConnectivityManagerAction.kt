/*
 * Returns the HybridConnectivityManager from its getInstance call, through a suspending run
 * method.
 */
package com.ixnebex.lanbeza.ViewModels

import com.ixnebex.lanbeza.Core.HybridConnectivityManager

internal class ConnectivityManagerAction {
    suspend fun run(): HybridConnectivityManager {
        return HybridConnectivityManager.getInstance()
    }
}
