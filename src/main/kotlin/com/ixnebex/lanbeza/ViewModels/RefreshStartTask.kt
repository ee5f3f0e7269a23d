/*
 * Marks a refresh as in progress by setting the home view model's refreshing flag to true.
 */
package com.ixnebex.lanbeza.ViewModels

class RefreshStartTask(
    private val model: HomeViewModel
) {
    suspend fun run() {
        model._isRefreshing.value = true
    }
}
