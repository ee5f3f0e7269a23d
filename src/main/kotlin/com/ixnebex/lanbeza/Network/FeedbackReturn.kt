/*
 * Holds one user feedback entry, with its rating, text, app version and device details, as an
 * immutable serializable value.
 */
package com.ixnebex.lanbeza.Network

import kotlinx.serialization.Serializable

/**
 * No property has a default, so kotlinx.serialization requires every key when decoding and fails
 * if any is absent.
 */
@Serializable
data class FeedbackReturn(
    val userFeedbackId: String,
    val userId: String,
    val createdTime: Long,
    val sourceFlow: String,
    val starRating: Int,
    val feedback: String,
    val appVersion: String,
    val deviceId: String,
    val deviceModel: String,
    val deviceType: String,
    val deviceDetails: String,
    val username: String
)
