/*
 * Error body for kotlinx serialization; only message is required, and the other fields default to
 * null when absent.
 */
package com.ixnebex.lanbeza.Network

import kotlinx.serialization.Serializable

@Serializable
data class ConfigOutboundError(
    val message: String,
    val status: Int? = null,
    val errorCode: String? = null,
    val timestamp: String? = null,
    val path: String? = null,
    val userid: String? = null
)
