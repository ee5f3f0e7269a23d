/*
 * Suspending accessor returning whatever HybridConnectivityManager.getInstance() yields,
 * unchanged.
 */
package com.ixnebex.lanbeza.ViewModels

import com.ixnebex.lanbeza.Core.HybridConnectivityManager

suspend fun AuthenticationViewModel.loadConnectivityManager(): HybridConnectivityManager {
    return HybridConnectivityManager.getInstance()
}
