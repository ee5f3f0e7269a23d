/*
 * Serializable wrapper whose millisecond polling interval is typed as String, not a number.
 */
package com.ixnebex.lanbeza.Network

import kotlinx.serialization.Serializable

@Serializable
data class TicketPollingInterval(
    val pollingIntervalInMs: String,
)
