/*
 * Serializable holder for two banner text strings, one English and one Chinese, both required.
 */
package com.ixnebex.lanbeza.Network

import kotlinx.serialization.Serializable

@Serializable
data class UserBanner(
    val englishBannerContent: String,
    val chineseBannerContent: String
)
