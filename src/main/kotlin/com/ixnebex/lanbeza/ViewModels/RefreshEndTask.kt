/*
 * Sets the home view model's refreshing flag to false, undoing what RefreshStartTask sets.
 */
package com.ixnebex.lanbeza.ViewModels

class RefreshEndTask(
    private val model: HomeViewModel
) {
    suspend fun run() {
        model._isRefreshing.value = false
    }
}
