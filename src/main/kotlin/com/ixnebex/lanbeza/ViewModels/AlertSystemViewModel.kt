package com.ixnebex.lanbeza.ViewModels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ixnebex.lanbeza.Network.APIService
import io.github.aakira.napier.Napier
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * Unread ticket-message alert shared by the bottom bar, My Account and the chat panel.
 * Same pattern as FanClubViewModel's point alerts: fetched once unless forced, acknowledged by
 * deleting the alert on the backend, reset on sign-out.
 */
class AlertSystemViewModel(
    private val apiService: APIService
) : ViewModel() {

    private val _ticketMessageAlertsStatus = MutableStateFlow<TicketAlertsState>(TicketAlertsState.Idle)
    val ticketMessageAlertsStatus: StateFlow<TicketAlertsState> = _ticketMessageAlertsStatus.asStateFlow()

    private var alertsAcknowledged = false
    private var initialAlertsFetched = false

    /**
     * Fetches the unread-message flag at most once unless forceRefresh is true; does nothing once
     * the alerts were acknowledged, unless forced.
     */
    fun fetchTicketAlerts(forceRefresh: Boolean = false) {
        if (alertsAcknowledged && !forceRefresh) {
            Napier.d("[AlertSystemViewModel] - Alerts already acknowledged, skipping fetch")
            return
        }
        if (initialAlertsFetched && !forceRefresh) {
            Napier.d("[AlertSystemViewModel] - Alerts already fetched, skipping")
            return
        }

        viewModelScope.launch {
            _ticketMessageAlertsStatus.value = TicketAlertsState.Loading
            try {
                val result = apiService.retrieveUnreadTicketMessageAlert()
                _ticketMessageAlertsStatus.value = TicketAlertsState.Success(result)
                initialAlertsFetched = true
                Napier.d("[AlertSystemViewModel] - Ticket alerts fetched: hasAlerts=$result")
            } catch (e: Exception) {
                Napier.e("[AlertSystemViewModel] - fetchTicketAlerts error", e)
                _ticketMessageAlertsStatus.value = TicketAlertsState.Error(e.message ?: "Unknown error")
            }
        }
    }

    /**
     * Removes the unread-message alert on the backend when the last fetch reported one; on
     * failure the state stays so it can be tried again.
     */
    fun acknowledgePointAlerts() {
        val currentState = _ticketMessageAlertsStatus.value
        if (currentState !is TicketAlertsState.Success || !currentState.hasAlerts) {
            Napier.d("[AlertSystemViewModel] - No alerts to acknowledge")
            return
        }
        if (alertsAcknowledged) {
            Napier.d("[AlertSystemViewModel] - Alerts already acknowledged")
            return
        }

        viewModelScope.launch {
            try {
                if (apiService.deleteUnreadTicketMessageAlert()) {
                    alertsAcknowledged = true
                    _ticketMessageAlertsStatus.value = TicketAlertsState.Success(hasAlerts = false)
                    Napier.d("[AlertSystemViewModel] - Ticket alerts acknowledged")
                } else {
                    Napier.e("[AlertSystemViewModel] - Failed to acknowledge alerts - API returned false")
                }
            } catch (e: Exception) {
                Napier.e("[AlertSystemViewModel] - Failed to acknowledge alerts", e)
            }
        }
    }

    /**
     * Forgets fetch and acknowledge state, e.g. on sign-out.
     */
    fun clearAlertsAcknowledged() {
        alertsAcknowledged = false
        initialAlertsFetched = false
        _ticketMessageAlertsStatus.value = TicketAlertsState.Idle
    }
}
