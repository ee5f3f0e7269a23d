/*
 * Serializable wrapper holding a single user point limit as a Long.
 */
package com.ixnebex.lanbeza.Network

import kotlinx.serialization.Serializable

@Serializable
data class CreditLimitValue(
    val userPointLimit: Long
)
