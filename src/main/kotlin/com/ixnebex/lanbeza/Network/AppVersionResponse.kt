/*
 * Serializable reply giving the latest and minimum supported app versions.
 */
package com.ixnebex.lanbeza.Network

import kotlinx.serialization.Serializable

/**
 * rollingOutVersion becomes null when the field is absent.
 */
@Serializable
data class AppVersionResponse(
    val latestVersion: String,
    val minSupportedVersion: String,
    val rollingOutVersion: String? = null,
)
