/*
 * Four exclusive request states; success carries only whether alerts exist, and error carries a
 * message.
 */
package com.ixnebex.lanbeza.ViewModels

sealed class PointAlertsState {
    data object Idle : PointAlertsState()

    data object Loading : PointAlertsState()

    data class Success(val hasAlerts: Boolean) : PointAlertsState()

    data class Error(val message: String) : PointAlertsState()
}
