/*
 * Serializable holder for a single download URL string, with no default.
 */
package com.ixnebex.lanbeza.Network

import kotlinx.serialization.Serializable

@Serializable
data class TicketImageDownloadUrlResponse(
    val downloadUrl: String,
)
