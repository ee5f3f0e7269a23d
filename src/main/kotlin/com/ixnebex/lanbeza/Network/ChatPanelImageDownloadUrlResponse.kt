/*
 * Serializable holder for a single download URL; the property name serves as its serialized key.
 */
package com.ixnebex.lanbeza.Network

import kotlinx.serialization.Serializable

@Serializable
data class ChatPanelImageDownloadUrlResponse(
    val downloadUrl: String
)
