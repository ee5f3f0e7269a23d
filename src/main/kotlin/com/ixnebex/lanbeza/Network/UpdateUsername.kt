/*
 * Holds one required message string, encoded and decoded with kotlinx.serialization.
 */
package com.ixnebex.lanbeza.Network

import kotlinx.serialization.Serializable

/**
 * Since message has no default, decoding fails when it is missing.
 */
@Serializable
data class UpdateUsername (
    val message: String
)
