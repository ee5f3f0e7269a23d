/*
 * Holds an announcement's type and data, both required strings for kotlinx serialization.
 */
package com.ixnebex.lanbeza.Network

import kotlinx.serialization.Serializable

@Serializable
data class AnnouncementContent(
    val type: String,
    val data: String
)
