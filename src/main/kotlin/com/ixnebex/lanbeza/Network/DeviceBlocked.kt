package com.ixnebex.lanbeza.Network

import kotlinx.serialization.Serializable

/**
 * Answer of the device blocking check; blocked = true signs the user out.
 */
@Serializable
data class DeviceBlocked(
    val blocked: Boolean,
    val reason: String? = null
)
