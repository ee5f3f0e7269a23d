/*
 * Pairs a device name with its status string, serializable via kotlinx.serialization.
 */
package com.ixnebex.lanbeza.Network

import kotlinx.serialization.Serializable

@Serializable
data class Device(
    val name:String,
    val status:String
)
