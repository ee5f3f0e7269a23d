/*
 * Holds a created AI chat record, with its chat, user and device details, as one serializable
 * value.
 */
package com.ixnebex.lanbeza.Network

import kotlinx.serialization.Serializable

/**
 * Every property is required and non-null with no default, so kotlinx.serialization decoding
 * throws when any key is absent or null.
 */
@Serializable
data class CreateAIChatResponse(
    val chatId: Int,
    val userId: String,
    val chatTitle: String,
    val createdAt: Long,
    val updatedAt: Long,
    val isDeleted: Boolean,
    val jsonVersion: String,
    val membershipLevel: String,
    val deviceIp: String,
    val deviceModel: String,
    val deviceType: String,
    val appVersion: String,
    val osVersion: String,
    val deviceOS: String,
    val username: String,
    val email: String
)
