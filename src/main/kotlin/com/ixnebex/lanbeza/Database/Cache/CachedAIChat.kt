/*
 * Room entity for one cached AI chat row per chatId, holding chat timestamps, a soft-delete flag,
 * and the owning user's account and device details.
 */
package com.ixnebex.lanbeza.Database.Cache

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Property lastSynced maps to column cacheTimestamp, so raw SQL must use that name.
 */
@Entity(tableName = "cached_ai_chats")
data class CachedAIChat(
    @PrimaryKey val chatId: Int,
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
    val email: String,
    @ColumnInfo(name = "cacheTimestamp")
    val lastSynced: Long
)
