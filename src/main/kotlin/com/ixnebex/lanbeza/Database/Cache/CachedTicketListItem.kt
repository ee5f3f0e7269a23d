/*
 * Holds one cached row per ticket for a ticket list, keyed by ticketId, combining the ticket's
 * title, status and timestamps with the submitting user's account and device details plus the time
 * the row was cached.
 */
package com.ixnebex.lanbeza.Database.Cache

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Room builds this table from the constructor properties, and each column keeps its property name
 * except cachedAt, which is stored as cacheTimestamp, so SQL queries and migrations must use that
 * column name.
 */
@Entity(tableName = "cached_ticket_list")
data class CachedTicketListItem(
    // 主键字段
    @PrimaryKey val ticketId: Long,                         // 工单ID，主键

    // 基本信息
    val userId: String,                                      // 用户唯一标识
    val ticketTitle: String,                                 // 工单标题
    val replyStatus: String,                                 // 工单状态
    val createdAt: Long,                                     // 创建时间戳
    val updatedAt: Long,                                     // 最后更新时间戳
    val jsonVersion: String,                                 // JSON版本号

    // 用户信息
    val membershipLevel: String,                             // 用户会员等级
    val deviceIp: String,                                   // 用户设备IP
    val deviceModel: String,                                 // 用户设备型号
    val deviceType: String,                                  // 用户设备类型
    val appVersion: String,                                  // 用户应用版本
    val osVersion: String,                                   // 用户操作系统版本
    val deviceOS: String,                                    // 设备操作系统
    val username: String,                                    // 用户名
    val email: String,                                       // 用户邮箱
    val createdBy: String,                                   // 工单创建者

    // 缓存控制
    @ColumnInfo(name = "cacheTimestamp")
    val cachedAt: Long                                 // 缓存时间戳
)
