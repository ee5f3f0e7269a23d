package com.ixnebex.lanbeza.ViewModels

/**
 * Overwrites _connectionTime directly, with no check on newTime.
 */
private suspend fun HomeViewModel.applyConnectionTime(newTime: Long) {
    _connectionTime.value = newTime
}
