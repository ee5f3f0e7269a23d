/*
 * Serializable holder for one optional address, which stays null when not set.
 */
package com.ixnebex.lanbeza.VPN

import kotlinx.serialization.Serializable

@Serializable
data class ApiInbound(
    val address: String? = null
)
