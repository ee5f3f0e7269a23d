/*
 * Wraps one message string in a kotlinx-serializable data class.
 */
package com.ixnebex.lanbeza.Network

import kotlinx.serialization.Serializable

@Serializable
data class DeviceInfoResponse(
    val message: String
)
