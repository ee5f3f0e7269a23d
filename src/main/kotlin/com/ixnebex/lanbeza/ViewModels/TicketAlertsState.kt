/*
 * Four states of the ticket-alert check; only Success and Error carry data.
 */
package com.ixnebex.lanbeza.ViewModels

/**
 * 工单提醒状态类
 */
sealed class TicketAlertsState {
    data object Idle : TicketAlertsState()
    data object Loading : TicketAlertsState()
    data class Success(val hasAlerts: Boolean) : TicketAlertsState()
    data class Error(val message: String) : TicketAlertsState()
}
