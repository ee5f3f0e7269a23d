/*
 * Pairs a type string with a data string; both are required when decoded.
 */
package com.ixnebex.lanbeza.Network

import kotlinx.serialization.Serializable

@Serializable
data class AnnouncementContent(
    val type : String,
    val data : String
)
