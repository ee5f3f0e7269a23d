/*
 * Serializable request body that carries a single function status string.
 */
package com.ixnebex.lanbeza.Network

import kotlinx.serialization.Serializable

@Serializable
data class FunctionStatusRequest(
    val functionStatus: String
)
