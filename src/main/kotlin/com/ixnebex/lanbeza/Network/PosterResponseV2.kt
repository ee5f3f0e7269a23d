/*
 * Like PosterResponse, but gives the poster as a URL string instead of carrying its bytes.
 */
package com.ixnebex.lanbeza.Network

import kotlinx.serialization.Serializable

@Serializable
data class PosterResponseV2(
    val posterUrl: String,
    val referralUrl: String,
    val referralCode: String,
    val posterId: String,
)
