/*
 * Holds a created ticket's owner, title, reply status, timestamps and reporting device details as
 * one kotlinx-serializable value.
 */
package com.ixnebex.lanbeza.Network

import kotlinx.serialization.Serializable

/**
 * No property has a default or is nullable, so decoding fails when any field is missing or null.
 */
@Serializable
data class CreateTicketResponse(
    val ticketId: Long,
    val userId: String,
    val ticketTitle: String,
    val replyStatus: String,
    val createdAt: Long,
    val updatedAt: Long,
    val jsonVersion: String,
    val membershipLevel: String,
    val deviceIp: String,
    val deviceModel: String,
    val deviceType: String,
    val appVersion: String,
    val osVersion: String,
    val deviceOS: String,
    val username: String,
    val email: String,
    val createdBy: String
)
