/*
 * Serializable pair of an upload URL and an image UUID string; both are required.
 */
package com.ixnebex.lanbeza.Network

import kotlinx.serialization.Serializable

@Serializable
data class TicketImageUploadUrlResponse(
    val uploadUrl: String,
    val imageUUID: String,
)
