/*
 * Holds a one-way ready flag for the API and defers work until it is set. Callers pass suspend
 * blocks to executeWhenReady. Before markApiReady runs, those blocks wait in a list. After it
 * runs, each block is launched at once on a new IO coroutine. markApiReady sets the flag, launches
 * every queued block with its exceptions caught and logged, and then empties the list.
 */
package com.ixnebex.lanbeza.Network

import io.github.aakira.napier.Napier
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

object APIReadinessManager {
    private val _isApiReady = MutableStateFlow(false)
    val isApiReady: StateFlow<Boolean> = _isApiReady.asStateFlow()

    private val pendingInitCallbacks = mutableListOf<suspend () -> Unit>()

    /**
     * Mark the API as ready
     */
    fun markApiReady() {
        Napier.i("Marking API as ready")
        _isApiReady.value = true

        // Execute any pending callbacks
        pendingInitCallbacks.forEach {
            CoroutineScope(Dispatchers.IO).launch {
                try {
                    it()
                } catch (e: Exception) {
                    Napier.i("Error executing pending API callback: ${e.message}")
                }
            }
        }
        // Clearing after the launches means a second markApiReady call does not start the same
        // blocks again.
        pendingInitCallbacks.clear()
    }

    /**
     * Execute code when API is ready
     */
    fun executeWhenReady(callback: suspend () -> Unit) {
        if (_isApiReady.value) {
            CoroutineScope(Dispatchers.IO).launch {
                callback()
            }
        } else {
            Napier.i("API not ready, queuing callback")
            pendingInitCallbacks.add(callback)
        }
    }
}
