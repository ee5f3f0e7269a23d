/*
 * Serializable response that describes a device, its OS and app version, and optional layer and
 * domain values for auth and backend.
 */
package com.ixnebex.lanbeza.Network

import kotlinx.serialization.Serializable

/**
 * Decoding fails if any non-nullable property is missing or null.
 */
@Serializable
data class UserDeviceInfoResponse(
    val deviceId: String,
    val deviceVersion: String,
    val deviceModel: String,
    val deviceBrand: String,
    val deviceType: String,
    val deviceOS: String,
    val appVersion: String,
    val keycloakLayer: String?,
    val keycloakDomain: String?,
    val backendLayer: String?,
    val backendDomain: String?
)
