/*
 * Wraps a single current-template string in a kotlinx-serializable response record.
 */
package com.ixnebex.lanbeza.Network

import kotlinx.serialization.Serializable

@Serializable
data class ReferralConfigResponse(
    val currentTemplate: String,
)
