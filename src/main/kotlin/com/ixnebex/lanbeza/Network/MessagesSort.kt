/*
 * Carries three serializable sort-state flags for kotlinx.serialization encoding and decoding.
 */
package com.ixnebex.lanbeza.Network

import kotlinx.serialization.Serializable

@Serializable
data class MessagesSort (
    val sorted: Boolean,
    val empty: Boolean,
    val unsorted: Boolean,
)
