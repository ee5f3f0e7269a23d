/*
 * Three required sort flags, serializable; decoding fails if one is missing.
 */
package com.ixnebex.lanbeza.Network

import kotlinx.serialization.Serializable

@Serializable
data class Sort(
    val sorted: Boolean,
    val empty: Boolean,
    val unsorted: Boolean
)
