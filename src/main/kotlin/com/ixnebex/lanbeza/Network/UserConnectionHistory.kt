package com.ixnebex.lanbeza.Network

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.ixnebex.lanbeza.ui.Home.HistoryState
import kotlinx.serialization.Serializable

/**
 * Leaving dbId at its default of 0 lets Room assign the next key on insert.
 */
@Serializable
@Entity
data class UserConnectionHistory(
    @PrimaryKey(autoGenerate = true) val dbId: Int = 0,
    val userId: String,
    val serverId: String,
    val nodeName: String,
    val regionName: String,
    val timeConnected: Long,
    val timeDisconnected: Long,
    val connectionTime: Long,
    val status: HistoryState
)
