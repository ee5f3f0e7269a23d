/*
 * Serializable policy wrapper whose system policy defaults to null when absent.
 */
package com.ixnebex.lanbeza.VPN

import kotlinx.serialization.Serializable

@Serializable
data class Policy(
    val system: SystemPolicy? = null
)
