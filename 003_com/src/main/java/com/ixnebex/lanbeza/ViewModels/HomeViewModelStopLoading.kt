package com.ixnebex.lanbeza.ViewModels

/**
 * Clears only the loading flag, and isConnecting is left unchanged.
 */
internal suspend fun HomeViewModel.stopLoading() {
        _isLoading.value = false
}
