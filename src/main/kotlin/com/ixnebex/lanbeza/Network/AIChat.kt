/*
 * Holds one chat record plus the user, device and app details that travel with it, for
 * kotlinx.serialization encoding.
 */
package com.ixnebex.lanbeza.Network

import kotlinx.serialization.Serializable

/**
 * The generated serializer uses each property name as its key, so renaming a property changes the
 * serialized field name.
 */
@Serializable
data class AIChat(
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
