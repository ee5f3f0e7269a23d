/*
 * Holds the latest and minimum supported version strings, with SerialName fixing each serialized
 * key to its property name.
 */
package com.ixnebex.lanbeza.Network

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class VersionInfo(
    @SerialName("latestVersion")
    val latestVersion: String,
    @SerialName("minSupportedVersion")
    val minSupportedVersion: String,


)
