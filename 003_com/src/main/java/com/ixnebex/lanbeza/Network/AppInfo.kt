/*
 * An app's name, id and optional icon bytes, kept as a Room table row.
 */
package com.ixnebex.lanbeza.Network

import androidx.room.Entity
import androidx.room.PrimaryKey
import kotlinx.serialization.Serializable

/**
 * Room generates dbID on insert when it is left at 0.
 */
@Serializable
@Entity
data class AppInfo(
    @PrimaryKey(autoGenerate = true)
    val dbID: Int = 0,
    val appName: String,
    val id: String,
    val iconBytes: ByteArray? = null
)
