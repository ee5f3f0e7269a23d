/*
 * Serializable log settings in which the access and error strings default to empty and the level
 * defaults to warning.
 */
package com.ixnebex.lanbeza.VPN

import kotlinx.serialization.Serializable

@Serializable
data class LogConfig(
    val access: String = "",
    val error: String = "",
    val loglevel: String = "warning"
)
