package com.ixnebex.lanbeza.ViewModels

/**
 * Records connection history to preferences
 */
internal suspend fun HomeViewModel.recordConnectionHistory() {
    // Exceptions from recordPrefConnectionHistory are not caught here and reach the caller.
    recordPrefConnectionHistory()
}
