/*
 * Persists each tracking event on a background coroutine by reading the stored list, appending the
 * event and writing the whole list back, then logging names and count; cleanUp cancels the scope,
 * after which launched saves never run.
 */
package com.ixnebex.lanbeza.Event

import com.ixnebex.lanbeza.PreferencesStorage
import io.github.aakira.napier.Napier
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

class SavePreference(
    private val preferencesStorage: PreferencesStorage
): EventListener {
    /**
     * Parallelism of one keeps two save jobs from running at the same moment; SupervisorJob stops
     * one failed job cancelling the scope.
     */
    private val scope = CoroutineScope(Dispatchers.IO.limitedParallelism(1) + SupervisorJob())

    override fun onEvent(event: TrackingEventAPI) {
        scope.launch {
            try {
                val currentSavedEvents = preferencesStorage.getTrackingEvent() ?: emptyList()
                val newSavedEvents = currentSavedEvents + event
                // The store keeps the whole list, so the grown list is written back.
                preferencesStorage.saveTrackingEvent(newSavedEvents)
                val newSavedEventNames = newSavedEvents.joinToString(", ") { it.eventName }
                Napier.i("[Events] New saved event name: $newSavedEventNames")
                Napier.i("[Events] New saved events size in pref: ${newSavedEvents.size}")
            } catch (e: Exception) {
                // Read or write failures are only logged, and that event is lost.
                Napier.e("Error saving event: ${e.message}")
            }
        }
    }

    override fun cleanUp() {
        scope.cancel()
    }
}
