/*
 * Carries one string message in a form kotlinx.serialization can encode and decode.
 */
package com.ixnebex.lanbeza.Event

import kotlinx.serialization.Serializable

/**
 * Decoding fails when message is absent, since the field has no default.
 */
@Serializable
data class TrackingResponse(val message: String)
