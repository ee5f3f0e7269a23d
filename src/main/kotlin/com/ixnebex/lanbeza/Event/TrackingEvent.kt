/*
 * Holds one tracking event as a serializable record, with the page, session, device and app
 * context always given and every later detail defaulting to null.
 */
package com.ixnebex.lanbeza.Event

import kotlinx.serialization.Serializable
import kotlin.time.Clock

/**
 * A payload that omits timestamp decodes with the current epoch milliseconds, not the time the
 * event happened.
 */
@Serializable
data class TrackingEvent(
    val eventName: String,
    val eventType: EventType,
    val currentPage: String,
    val timestamp: Long = Clock.System.now().toEpochMilliseconds(),
    val sessionId: String,
    val deviceOS: String,
    val appVersion: String,

    // 可选参数
    val buttonType: ButtonType? = null,
    val value: String? = null,
    val targetPage: String? = null,
    val targetTab: String? = null,
    val stayDurationMs: Long? = null,
    val hasScrolled: Boolean? = null,
    val scrollPercentage: Int? = null,
    val flowName: String? = null,
    val flowStatus: FlowStatus? = null,
    val flowDurationMs: Long? = null,
    val flowPath: List<String>? = null,
    val flowAction: List<String>? = null
)
