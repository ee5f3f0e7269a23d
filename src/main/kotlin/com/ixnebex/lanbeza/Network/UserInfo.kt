package com.ixnebex.lanbeza.Network

import kotlinx.serialization.Serializable

/**
 * Nullable fields have no defaults, so with default Json settings each key must still appear, even
 * as null.
 */
@Serializable
data class UserInfo(
    /** 客户端 IP 地址 */
    val clientIp: String,
    /** 用户唯一标识 */
    val id: String,
    /** 用户名 */
    val username: String,
    /** 用户全名（可选） */
    val fullname: String?,
    /** 邮箱地址（可选） */
    val email: String?,
    /** 用户角色 */
    val role: String,
    /** 会员到期时间（可选） */
    val membershipExpiry: Long?,
    /** 是否已验证 */
    val isVerified: Boolean,
    /** 用户注册日期 */
    val registrationDate: String,
    /** 用户账号状态（可选） */
    val accountStatus: String?,
    /** 计划删除时间（可选） */
    val scheduledDeletionTime: Long?
)
