/*
 * Serializable holder for an upload URL and an image UUID; both keys are required because neither
 * has a default.
 */
package com.ixnebex.lanbeza.Network

import kotlinx.serialization.Serializable

@Serializable
data class ChatPanelImageUploadUrlResponse(
    val uploadUrl: String,
    val imageUUID:String
)
