/*
 * Pairs a poster's ID with its name in one kotlinx-serializable value.
 */
package com.ixnebex.lanbeza.Network

import kotlinx.serialization.Serializable

@Serializable
data class PosterList(
    val posterId: String,
    val posterName: String,
)
