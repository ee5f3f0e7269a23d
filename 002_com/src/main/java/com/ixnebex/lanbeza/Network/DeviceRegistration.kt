package com.ixnebex.lanbeza.Network

import kotlinx.serialization.Serializable

/**
 * Data class for Device Registration
 */
@Serializable
data class DeviceRegistration(
    val message: String,
    val limitExceeded: Boolean,
    val maxDevices: Int? = null,
    val currentDevices: Int? = null
)
