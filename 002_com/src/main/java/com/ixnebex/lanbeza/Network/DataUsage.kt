/*
 * Holds one user's data-used total as a Room table row that kotlinx serialization can also encode.
 */
package com.ixnebex.lanbeza.Network

import androidx.room.Entity
import androidx.room.PrimaryKey
import kotlinx.serialization.Serializable

@Entity
@Serializable
data class DataUsage(
    @PrimaryKey
    val dbID: Int = 0,
    val userId: String,
    val dataUsed: Long
)
