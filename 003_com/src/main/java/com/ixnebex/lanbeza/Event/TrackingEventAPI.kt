package com.ixnebex.lanbeza.Event

import kotlinx.serialization.Serializable

/**
 * Only properties may be absent when decoding; it then becomes empty.
 */
@Serializable
data class TrackingEventAPI(
    val sessionId: String,
    val deviceOS: String,
    val appVersion: String,
    val eventName: String,
    val eventType: EventType,
    val timestamp: Long,
    val currentPage: String,
    val properties: Map<String, String> = emptyMap()
)
