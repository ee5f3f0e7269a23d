/*
 * Turns connection reports from the monitor into a no-network dialog with hysteresis. A
 * disconnection starts a five-second timer that shows the dialog if the link is still down. A
 * reconnection after the dialog waits two seconds of steady connectivity, then dismisses the
 * dialog and stops monitoring. The flags and job references are plain vars shared by the handlers,
 * the timer coroutines on Dispatchers.Main.immediate, resetDialogState and dispose. An API timeout
 * enters through onApiTimeout and starts monitoring, and dispose ends the instance for good.
 */
package com.ixnebex.lanbeza.Network

import com.ixnebex.lanbeza.Core.AppInitializationState
import com.ixnebex.lanbeza.Network.Blocking.ApiBlockingPluginState
import com.ixnebex.lanbeza.ViewModels.GlobalDialogViewModel

import io.github.aakira.napier.Napier

import kotlin.time.Clock
import kotlin.time.Instant

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * Coordinates network state with dialog and monitor management.
 */
class NetworkStateCoordinator(
    private val networkMonitor: NetworkMonitor,
    private val globalDialogViewModel: GlobalDialogViewModel
) {
    companion object {
        private const val TAG = "[NetworkStateCoordinator]"
        /**
         * A drop shorter than this shows nothing, because a reconnection cancels the timer first.
         */
        private const val DISCONNECTION_THRESHOLD_MS = 5_000L
        /**
         * Once the dialog is up, the connection must hold this long before the dialog is
         * dismissed.
         */
        private const val RECONNECTION_DEBOUNCE_MS = 2_000L
    }

    // Single source of truth for connection state
    private val _isConnected = MutableStateFlow(true)
    /**
     * This starts as true, so observers see a connected state until a handler stores otherwise.
     */
    val isConnected: StateFlow<Boolean> = _isConnected.asStateFlow()

    // Coordination scope
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)

    // State tracking
    private var disconnectionJob: Job? = null
    /**
     * This is the pending dismissal check. A new disconnection cancels it, so a flapping link
     * keeps the dialog open.
     */
    private var reconnectionJob: Job? = null
    /**
     * It is set only when a timer starts, used for the reconnect-duration log, and cleared when a
     * cycle ends.
     */
    private var lastDisconnectedTime: Instant? = null
    /**
     * It stays true from the moment the timer shows the dialog until a steady reconnection or a
     * user reset.
     */
    private var dialogShown = false
    /**
     * While this is true, new disconnection timers are blocked; only handleReconnection clears it.
     */
    private var userDismissed = false

    /**
     * Collection starts in the constructor, so monitor values drive the handlers until dispose
     * cancels the scope.
     */
    init {
        // Observe connection changes reported by the monitor.
        scope.launch {
            networkMonitor.isConnected.collect { isConnected ->
                handleConnectionChange(isConnected)
            }
        }
    }

    /**
     * Called when API times out - starts network monitoring.
     */
    fun onApiTimeout() {
        Napier.w("API timeout detected - starting network monitoring", tag = TAG)
        networkMonitor.startMonitoringAfterTimeout()
    }

    internal fun handleConnectionChange(isConnected: Boolean) {
        // The value is stored before branching, so both timers' post-delay checks read the latest
        // state.
        _isConnected.value = isConnected

        if (!isConnected) {
            handleDisconnection()
        } else {
            handleReconnection()
        }
    }

    private fun handleDisconnection() {
        // A drop during the steady-connection wait cancels the pending dismissal, which leaves the
        // dialog up.
        reconnectionJob?.cancel()
        reconnectionJob = null

        // Confirm unstable reconnection — if dialog was showing, keep it showing
        if (dialogShown || userDismissed) {
            Napier.d("Dialog already shown or user dismissed — suppressing re-trigger", tag = TAG)
            return
        }

        // Gate: URLs must be ready
        if (!AppInitializationState.isUrlsReady.value) {
            Napier.d("URLs not ready, skipping dialog (app initializing)", tag = TAG)
            return
        }

        // Gate: BlockingCheck must be complete before we start the timer
        if (!ApiBlockingPluginState.isInitialCheckComplete.value) {
            Napier.d("Blocking check not complete, skipping timer", tag = TAG)
            return
        }

        // Gate: timer already running — ignore the disconnection flap
        if (disconnectionJob != null) {
            Napier.d("Timer already running — ignoring flap", tag = TAG)
            return
        }

        // For example, going offline at t=0 shows the dialog at t=5s only if no reconnection
        // cancelled this job in between.
        lastDisconnectedTime = Clock.System.now()
        Napier.d("Network disconnected, starting ${DISCONNECTION_THRESHOLD_MS}ms timer", tag = TAG)

        disconnectionJob = scope.launch {
            delay(DISCONNECTION_THRESHOLD_MS)
            // After waking, it rechecks, so the dialog appears only while still offline and never
            // twice.
            if (!_isConnected.value && !dialogShown) {
                Napier.i("Network disconnected for ${DISCONNECTION_THRESHOLD_MS}ms, showing dialog", tag = TAG)
                globalDialogViewModel.showNoNetwork()
                // The job reference stays set after it finishes; only handleReconnection resets it
                // to null.
                dialogShown = true
            }
        }
    }

    private fun handleReconnection() {
        disconnectionJob?.cancel()
        disconnectionJob = null

        if (lastDisconnectedTime != null) {
            // For example, a drop at 10.0s and a return at 13.2s logs 3200ms.
            val disconnectedDuration = (Clock.System.now() - lastDisconnectedTime!!).inWholeMilliseconds
            Napier.d("Network reconnected after ${disconnectedDuration}ms", tag = TAG)
        }

        // Skip debounce if dialog never showed
        if (!dialogShown && !userDismissed) {
            Napier.d("No dialog shown, resetting state immediately", tag = TAG)
            lastDisconnectedTime = null
            networkMonitor.stopMonitoring()
            return
        }

        // Reset user dismissed flag on reconnection
        userDismissed = false

        Napier.i("Dialog shown, waiting for stable connection (${RECONNECTION_DEBOUNCE_MS}ms)", tag = TAG)
        reconnectionJob?.cancel()
        reconnectionJob = scope.launch {
            delay(RECONNECTION_DEBOUNCE_MS)
            // It dismisses only if the link is still up when the wait ends; otherwise dialogShown
            // stays true and the dialog remains.
            if (_isConnected.value) {
                Napier.i("Stable connection confirmed, dismissing dialog", tag = TAG)
                globalDialogViewModel.dismissDialog()
                dialogShown = false
                lastDisconnectedTime = null
                networkMonitor.stopMonitoring()
            } else {
                Napier.w("Connection unstable after debounce, keeping dialog", tag = TAG)
            }
        }
    }

    /**
     * Manual connection check.
     */
    fun checkConnection() {
        // The result goes through the same handler as monitor emissions, so the timers and gates
        // apply alike.
        scope.launch {
            val connected = networkMonitor.checkConnection()
            handleConnectionChange(connected)
        }
    }

    /**
     * Reset dialog and connection tracking state.
     * Called when user manually dismisses dialog.
     */
    fun resetDialogState() {
        Napier.d("resetDialogState called — user dismissed dialog", tag = TAG)
        // Unlike a steady reconnection, this leaves monitoring running and blocks new dialogs
        // until the next reconnection.
        dialogShown = false
        userDismissed = true
        lastDisconnectedTime = null
        // Both jobs are cancelled, but their references are kept, so disconnectionJob still blocks
        // a new timer until handleReconnection clears it.
        disconnectionJob?.cancel()
        reconnectionJob?.cancel()
        // Close dialog
        globalDialogViewModel.dismissDialog()
    }

    /**
     * Clean up resources.
     */
    fun dispose() {
        Napier.d("dispose() called — cancelling scope", tag = TAG)
        disconnectionJob?.cancel()
        reconnectionJob?.cancel()
        networkMonitor.stopMonitoring()
        // This unregisters whatever coordinator the notifier holds and resets its cooldown.
        NetworkTimeoutNotifier.clear()
        // The scope is cancelled last; later launches on it never run, so the instance can't be
        // reused.
        scope.cancel()
    }
}
