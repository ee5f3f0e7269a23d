/*
 * Serializable payload carrying one boolean that reports whether feedback is enabled.
 */
package com.ixnebex.lanbeza.Network

import kotlinx.serialization.Serializable

@Serializable
data class FeedbackConfigResponse(
    val enabled: Boolean
)
