/*
 * Holds a star rating, feedback text and app and device details as one kotlinx-serializable
 * record.
 */
package com.ixnebex.lanbeza.Network

import kotlinx.serialization.Serializable

@Serializable
data class Feedback (
    val sourceFlow: String,
    val starRating: Int,
    val feedback: String,
    val appVersion: String,
    val deviceId: String,
    val deviceModel: String,
    val deviceDetails: String,
)
