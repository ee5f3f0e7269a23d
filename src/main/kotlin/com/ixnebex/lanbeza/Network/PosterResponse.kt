/*
 * Holds a poster's raw bytes, serialized through ByteArrayBase64Serializer, together with its
 * referral URL, referral code and poster id.
 */
package com.ixnebex.lanbeza.Network

import com.ixnebex.lanbeza.ui.ByteArrayBase64Serializer
import kotlinx.serialization.Serializable

@Serializable
data class PosterResponse(
    @Serializable(with = ByteArrayBase64Serializer::class)
    val posterBody: ByteArray,
    val referralUrl: String,
    val referralCode: String,
    val posterId: String
)
