package com.ixnebex.lanbeza.Event

import kotlinx.serialization.Serializable

/**
 * Only extraAttributes may be absent when decoding; it then becomes empty.
 */
@Serializable
data class TrackingEventAPI(
    val sessionId: String,
    val deviceOS: String,
    val appVersion: String,
    val eventName: String,
    val eventType: EventType,
    val eventTimestamp: Long,
    val currentPage: String,
    val extraAttributes: Map<String, String> = emptyMap()
)
