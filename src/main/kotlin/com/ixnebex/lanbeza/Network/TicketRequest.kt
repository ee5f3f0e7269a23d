/*
 * Bundles a ticket title with device and app details into one serializable value.
 */
package com.ixnebex.lanbeza.Network

import kotlinx.serialization.Serializable

/**
 * No field has a default, so decoding fails when any key is missing.
 */
@Serializable
data class TicketRequest(
     val ticketTitle: String,
     val deviceModel: String,
     val deviceType: String,
     val deviceOS: String,
     val osVersion: String,
     val appVersion: String
) {
}
