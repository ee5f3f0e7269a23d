/*
 * Holds one update confirmation as five strings, which kotlinx.serialization turns into fields
 * named after the constructor properties.
 */
package com.ixnebex.lanbeza.Network

import kotlinx.serialization.Serializable

@Serializable
data class UpdateConfirmationRequest(val kafkaEventId: String, val updatedToVersion: String, val deviceId: String, val platform: String, val downloadMethod: String)
