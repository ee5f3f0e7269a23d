/*
 * Carries one message string, encoded and decoded through kotlinx.serialization.
 */
package com.ixnebex.lanbeza.Network

import kotlinx.serialization.Serializable

@Serializable
data class DeviceInfoResponse(val message: String)
