/*
 * Bundles device, app, keycloak and backend layer and domain strings into one serializable
 * request.
 */
package com.ixnebex.lanbeza.Network

import kotlinx.serialization.Serializable

/**
 * No property has a default, so decoding fails if any field is absent.
 */
@Serializable
data class DeviceInfoRequest (
    val deviceId: String,
    val deviceVersion: String,
    val deviceModel: String,
    val deviceType: String,
    val deviceOS: String,
    val appVersion: String,
    val keycloakLayer: String,
    val keycloakDomain: String,
    val backendLayer: String,
    val backendDomain: String)
