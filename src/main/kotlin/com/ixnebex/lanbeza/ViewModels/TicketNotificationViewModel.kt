package com.ixnebex.lanbeza.ViewModels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ixnebex.lanbeza.Network.APIService
import com.ixnebex.lanbeza.Network.TicketReplyNotification
import com.ixnebex.lanbeza.PreferencesStorage
import io.github.aakira.napier.Napier
import kotlin.time.Instant
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class TicketNotificationViewModel(
    private val apiService: APIService,
    private val preferencesStorage: PreferencesStorage
) : ViewModel() {

    private val _notifications = MutableStateFlow<List<TicketReplyNotification>>(emptyList())
    val notifications: StateFlow<List<TicketReplyNotification>> = _notifications.asStateFlow()

    private val _isPolling = MutableStateFlow(false)
    val isPolling: StateFlow<Boolean> = _isPolling.asStateFlow()

    private var pollingJob: Job? = null

    // True while a startPolling call is fetching the configuration and launching the loop
    private val isStarting = MutableStateFlow(false)

    // Tracks notification IDs that have already been dismissed to avoid re-triggering
    // Restored from persistence in init so dismissed notifications survive app restarts
    private val dismissedNotifications: MutableSet<String> = mutableSetOf()

    // Tracks the ticket the user currently has open — new replies on this ticket are suppressed
    // until the user backs out, preventing a redundant notification while they read the reply
    private var activelyViewedTicketId: Long? = null

    // Per-ticket timestamp of the last known REPLIED updatedAt.
    // When a ticket appears with a more recent updatedAt than what we last saw, it is "new".
    private val lastRepliedTimestamps: MutableMap<Long, Long> = mutableMapOf()

    // Active reply statuses — polling stops once no ticket has one of these
    private val activeStatuses = listOf("UNREPLIED", "REPLIED")

    init {
        // Restore persisted dismissed notifications so they don't reappear after an app restart
        viewModelScope.launch(Dispatchers.IO) {
            try {
                val saved = preferencesStorage.getDismissedNotifications()
                // Merges into the set rather than replacing it, so IDs dismissed before this
                // restore finishes are kept.
                withContext(Dispatchers.Main) { dismissedNotifications.addAll(saved) }
            } catch (e: Exception) {
                Napier.e("[TicketNotification] Failed to restore dismissed notifications: ${e.message}")
            }
        }
    }

    /**
     * Starts polling unless it is disabled by the server; polling stops again
     * when the user has no active tickets.
     *
     * On startup every active REPLIED ticket is treated as already-seen so the user is
     * not notified again for replies that arrived before the app was opened, except for
     * the latest one when the server reports an unread alert.
     */
    fun startPolling() {
        if (!isStarting.compareAndSet(false, true)) return
        if (_isPolling.value) {
            isStarting.value = false
            return
        }

        viewModelScope.launch(Dispatchers.IO) {
            try {
                // Fetch server polling interval; default to 0 (disabled) when missing
                val pollingInterval = apiService.getNotificationConfiguration()
                    ?.pollingIntervalInMs?.toLongOrNull() ?: 0L

                // A missing configuration, a missing or non-numeric interval, zero and negative
                // values all disable polling.
                if (pollingInterval <= 0L) {
                    Napier.w("[TicketNotification] Polling disabled by server config")
                    return@launch
                }

                Napier.i("[TicketNotification] Polling started (interval: ${pollingInterval}ms)")
                // Set before the loop is launched because the loop at 137 runs only while this
                // flag is true; setting it later would end the loop before its first poll.
                _isPolling.value = true

                pollingJob = viewModelScope.launch(Dispatchers.IO) {
                    // Initialize timestamps from current state so existing replies don't trigger notifications
                    try {
                        // Fetch the unread alert flag so the first poll can show a notification
                        // for any replies that arrived while the user was offline
                        val alert = apiService.retrieveUnreadTicketMessageAlert()
                        // A null result and false both count as no unread alert.
                        val hasUnreadAlert = alert == true

                        val initialResponse = apiService.getAllTickets()
                        if (initialResponse != null) {
                            // Prunes against every listed ticket, not only active ones, so
                            // dismissals stay for tickets that are still listed but no longer
                            // active.
                            withContext(Dispatchers.Main) { pruneStaleEntries(initialResponse.content.map { it.ticketId }.toSet()) }
                            val activeTickets = initialResponse.content.filter { it.replyStatus in activeStatuses }

                            // Show a notification for the most recent unread reply on startup
                            if (hasUnreadAlert) {
                                val latestReply = activeTickets
                                    .filter { it.replyStatus == "REPLIED" }
                                    .maxByOrNull { it.updatedAt }
                                if (latestReply != null) {
                                    // Notification IDs have the form
                                    // "ticket-<ticketId>-<updatedAt>", for example
                                    // "ticket-42-1700000000000". A later reply on the same ticket
                                    // gets a new ID, so dismissing an earlier reply does not hide
                                    // it.
                                    val notificationId = "ticket-${latestReply.ticketId}-${latestReply.updatedAt}"
                                    if (notificationId !in dismissedNotifications &&
                                        latestReply.ticketId != activelyViewedTicketId) {
                                        _notifications.value = listOf(
                                            TicketReplyNotification(
                                                id = notificationId,
                                                ticketId = latestReply.ticketId,
                                                ticketTitle = latestReply.ticketTitle,
                                                replyStatus = latestReply.replyStatus,
                                                timestamp = Instant.fromEpochMilliseconds(latestReply.updatedAt)
                                            )
                                        )
                                        Napier.i("[TicketNotification] Showing unread notification from startup alert")
                                    }
                                }
                            }

                            // Seed timestamps so polls only fire notifications for changes after this point
                            activeTickets.forEach { ticket ->
                                if (ticket.replyStatus == "REPLIED") {
                                    // Only REPLIED tickets are seeded. An UNREPLIED ticket that
                                    // later turns REPLIED has no entry, so the null check at 199
                                    // treats its first reply as new.
                                    lastRepliedTimestamps[ticket.ticketId] = ticket.updatedAt
                                }
                            }
                            if (activeTickets.isEmpty()) {
                                Napier.i("[TicketNotification] No active tickets on startup, polling stopped")
                                // This job is the pollingJob, so it cancels itself here. The
                                // return ends it before it reaches the loop.
                                stopPolling()
                                return@launch
                            }
                            Napier.i("[TicketNotification] Initialized with ${activeTickets.size} active ticket(s)")
                        }
                    } catch (e: Exception) {
                        Napier.e("[TicketNotification] Startup initialization failed: ${e.message}")
                    }

                    while (_isPolling.value) {
                        try {
                            val hasActiveTickets = checkForNewReplies()
                            if (!hasActiveTickets) {
                                Napier.i("[TicketNotification] No active tickets remaining, polling stopped")
                                stopPolling()
                                break
                            }
                        } catch (e: Exception) {
                            Napier.e("[TicketNotification] Poll cycle error: ${e.message}")
                        }
                        // Also a cancellation point, so a stopPolling call from outside takes
                        // effect here at the latest.
                        delay(pollingInterval)
                    }
                }
            } catch (e: Exception) {
                Napier.e("[TicketNotification] Failed to start polling: ${e.message}")
            } finally {
                isStarting.value = false
            }
        }
    }

    /**
     * Removes dismissed-notification IDs for tickets that no longer exist in the server
     * ticket list, preventing the persisted set from growing without bound.
     */
    private fun pruneStaleEntries(allTicketIds: Set<Long>) {
        val stale = dismissedNotifications.filter { id ->
            val ticketId = id.removePrefix("ticket-").substringBeforeLast("-").toLongOrNull()
            ticketId != null && ticketId !in allTicketIds
        }
        if (stale.isNotEmpty()) {
            dismissedNotifications.removeAll(stale.toSet())
            Napier.i("[TicketNotification] Pruned ${stale.size} stale dismissed entry(s)")
            val snapshot = dismissedNotifications.toMutableSet()
            viewModelScope.launch(Dispatchers.IO) {
                try {
                    // Saves the whole set after pruning, so the stored copy shrinks too.
                    preferencesStorage.saveDismissedNotifications(snapshot)
                } catch (e: Exception) {
                    Napier.e("[TicketNotification] Failed to persist pruned dismissed entries: ${e.message}")
                }
            }
        }
    }

    /**
     * Fetches all tickets and raises a notification for any REPLIED ticket whose updatedAt
     * has advanced since our last observation.
     *
     * Returns false only if the ticket list is unavailable or there are no active tickets left.
     */
    private suspend fun checkForNewReplies(): Boolean {
        return try {
            // A null ticket list returns false, so polling stops. This is unlike a thrown error,
            // which keeps polling.
            val response = apiService.getAllTickets() ?: return false
            val currentTickets = response.content

            // Prune dismissed entries for tickets no longer in the list
            withContext(Dispatchers.Main) { pruneStaleEntries(currentTickets.map { it.ticketId }.toSet()) }

            val activeTickets = currentTickets.filter { it.replyStatus in activeStatuses }
            if (activeTickets.isEmpty()) return false

            // The stored timestamp is updated for every REPLIED ticket, including ones that are
            // not shown. When several tickets get replies in one cycle, only the latest is
            // notified, and the others count as seen from then on.
            val newReplies = currentTickets.filter { ticket ->
                if (ticket.replyStatus != "REPLIED") return@filter false
                val lastKnown = lastRepliedTimestamps[ticket.ticketId]
                // An equal or older updatedAt is not new. The stored value is still overwritten
                // with it at 201.
                val hasNewReply = lastKnown == null || ticket.updatedAt > lastKnown
                // Always refresh to the latest observed value
                lastRepliedTimestamps[ticket.ticketId] = ticket.updatedAt
                hasNewReply
            }

            if (newReplies.isNotEmpty()) {
                Napier.i("[TicketNotification] Detected ${newReplies.size} new reply(s)")
                // Show only one notification at a time — pick the most recently updated ticket
                val latestReply = newReplies.maxByOrNull { it.updatedAt }
                if (latestReply != null) {
                    val notificationId = "ticket-${latestReply.ticketId}-${latestReply.updatedAt}"
                    if (notificationId !in dismissedNotifications &&
                        latestReply.ticketId != activelyViewedTicketId
                    ) {
                        // Replaces the list rather than appending to it, so at most one
                        // notification is held at a time.
                        _notifications.value = listOf(
                            TicketReplyNotification(
                                id = notificationId,
                                ticketId = latestReply.ticketId,
                                ticketTitle = latestReply.ticketTitle,
                                replyStatus = latestReply.replyStatus,
                                timestamp = Instant.fromEpochMilliseconds(latestReply.updatedAt)
                            )
                        )
                        Napier.i("[TicketNotification] Notification displayed for ticket ${latestReply.ticketId}")
                    } else {
                        Napier.d("[TicketNotification] New reply suppressed — ticket already dismissed or open")
                    }
                }
            }
            true
        } catch (e: Exception) {
            Napier.e("[TicketNotification] Poll cycle check failed: ${e.message}")
            // Exceptions keep polling running. Only a null list or having no active tickets stops
            // it.
            true // Keep polling on transient errors
        }
    }

    // ------------------------------------------------------------------
    // Polling control
    // ------------------------------------------------------------------

    fun stopPolling() {
        if (!_isPolling.value) return
        Napier.i("[TicketNotification] Polling stopped")
        _isPolling.value = false
        // When called from inside the polling job, this cancels that same job. Its code keeps
        // running until its next suspension point, so the callers return or break right after.
        pollingJob?.cancel()
        pollingJob = null
    }

    // ------------------------------------------------------------------
    // Notification interaction
    // ------------------------------------------------------------------

    fun dismissNotification(id: String) {
        // The ID is recorded before the persist is launched, so a poll in the meantime already
        // treats it as dismissed.
        dismissedNotifications.add(id)
        _notifications.value = _notifications.value.filter { it.id != id }
        // Persist so this notification stays hidden across app restarts
        val snapshot = dismissedNotifications.toMutableSet()
        viewModelScope.launch(Dispatchers.IO) {
            try {
                preferencesStorage.saveDismissedNotifications(snapshot)
            } catch (e: Exception) {
                Napier.e("[TicketNotification] Failed to persist dismissed notification: ${e.message}")
            }
        }
    }

    /** Marks all currently displayed notifications as dismissed and clears the UI state. */
    fun clearAllNotifications() {
        // Only notifications currently shown are recorded. Replies that were never shown remain
        // eligible.
        _notifications.value.forEach { dismissedNotifications.add(it.id) }
        _notifications.value = emptyList()
        // Persist so none of these reappear on next launch
        val snapshot = dismissedNotifications.toMutableSet()
        viewModelScope.launch(Dispatchers.IO) {
            try {
                preferencesStorage.saveDismissedNotifications(snapshot)
            } catch (e: Exception) {
                Napier.e("[TicketNotification] Failed to persist cleared notifications: ${e.message}")
            }
        }
    }

    /** Called when the user taps the notification toast to navigate into the ticket. */
    fun onNotificationClick(notification: TicketReplyNotification) {
        dismissNotification(notification.id)
        // Navigation is handled by the caller — VM only cleans up state
    }

    /**
     * Called when a ticket detail screen is opened.
     * Tracks the active ticket so that incoming replies on it do not trigger notifications
     * while the user is already reading the conversation.
     */
    fun onTicketOpened(ticketId: Long) {
        activelyViewedTicketId = ticketId
        // Dismiss any pending notification for this ticket — user is already reading the reply
        _notifications.value.filter { it.ticketId == ticketId }.forEach { dismissNotification(it.id) }
    }

    /**
     * Called when the ticket detail screen is dismissed/navigated away from.
     */
    fun onTicketClosed() {
        activelyViewedTicketId = null
    }

    // ------------------------------------------------------------------
    // Session lifecycle
    // ------------------------------------------------------------------

    /** Resets polling state on logout so a new session starts fresh. */
    fun resetPolling() {
        Napier.i("[TicketNotification] Polling reset (logout)")
        // Stops first so no poll cycle refills the timestamps or notifications after they are
        // cleared below.
        stopPolling()
        lastRepliedTimestamps.clear()
        // Cleared in memory right away, while the persisted copy is removed asynchronously below.
        dismissedNotifications.clear()
        _notifications.value = emptyList()
        // Clear persisted dismissed notifications so the next user starts with a clean slate
        viewModelScope.launch(Dispatchers.IO) {
            try {
                preferencesStorage.clearDismissedNotifications()
            } catch (e: Exception) {
                Napier.e("[TicketNotification] Failed to clear dismissed notifications on logout: ${e.message}")
            }
        }
    }

    /**
     * Restarts polling if the user has any active tickets and polling is not yet running,
     * and stops it when there are none left.
     */
    fun refreshPollingState() {
        viewModelScope.launch(Dispatchers.IO) {
            try {
                // Stop polling immediately if the server has disabled it
                val pollingInterval = apiService.getNotificationConfiguration()
                    ?.pollingIntervalInMs?.toLongOrNull() ?: 0L
                if (pollingInterval <= 0L) {
                    Napier.w("[TicketNotification] Polling disabled by server config")
                    if (_isPolling.value) stopPolling()
                    return@launch
                }

                // A null ticket list leaves the polling state unchanged.
                val response = apiService.getAllTickets() ?: return@launch
                val hasActiveTickets = response.content.any { it.replyStatus in activeStatuses }
                if (hasActiveTickets && !_isPolling.value) {
                    Napier.i("[TicketNotification] Active tickets detected, restarting polling")
                    // startPolling fetches the configuration again and does its own startup
                    // seeding.
                    startPolling()
                } else if (!hasActiveTickets && _isPolling.value) {
                    Napier.i("[TicketNotification] No active tickets, polling stopped")
                    stopPolling()
                }
            } catch (e: Exception) {
                Napier.e("[TicketNotification] Failed to refresh polling state: ${e.message}")
            }
        }
    }

    override fun onCleared() {
        super.onCleared()
        stopPolling()
    }
}
