/*
 * Serializable holder of three required sort flags, none with a default.
 */
package com.ixnebex.lanbeza.Network

import kotlinx.serialization.Serializable

@Serializable
data class Sort(
    val sorted: Boolean,
    val empty: Boolean,
    val unsorted: Boolean
)
