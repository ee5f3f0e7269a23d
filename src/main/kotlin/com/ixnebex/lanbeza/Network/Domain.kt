/*
 * Stores one domain name as a serializable Room row; leaving dbID at 0 lets Room assign the key on
 * insert.
 */
package com.ixnebex.lanbeza.Network

import androidx.room.Entity
import androidx.room.PrimaryKey
import kotlinx.serialization.Serializable

@Serializable
@Entity
data class Domain(
        @PrimaryKey(autoGenerate = true) val dbID: Int = 0,

        val domainName: String
)
