/*
 * Holds an app's name, id and optional icon bytes as a Room table row that can also be serialized.
 */
package com.ixnebex.lanbeza.Network

import androidx.room.Entity
import androidx.room.PrimaryKey
import kotlinx.serialization.Serializable

/**
 * Leaving dbID at 0 lets Room assign the key on insert.
 */
@Serializable
@Entity()
data class AppInfo(
    @PrimaryKey(autoGenerate = true) val dbID: Int = 0, // Auto-generated ID
    val appName: String,
    val id: String,
    val iconBytes: ByteArray? = null
)
