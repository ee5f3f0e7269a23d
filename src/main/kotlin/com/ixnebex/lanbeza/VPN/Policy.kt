/*
 * Serializable policy wrapper whose only field, system, is optional and defaults to null.
 */
package com.ixnebex.lanbeza.VPN

import kotlinx.serialization.Serializable

@Serializable
data class Policy(
    val system: SystemPolicy? = null
)
