/*
 * Serializable value pairing a device name with its status text.
 */
package com.ixnebex.lanbeza.Network

import kotlinx.serialization.Serializable

@Serializable
data class Device(
    val name: String,
    val status: String
)
