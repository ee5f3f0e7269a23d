/*
 * Holds a serializable device registration reply, with optional device-limit and current-count
 * fields.
 */
package com.ixnebex.lanbeza.Network

import kotlinx.serialization.Serializable

@Serializable
data class DeviceRegistration(
    val message: String,
    val limitExceeded: Boolean,
    val maxDevices:Int? = null,
    val currentDevices:Int? = null
)
