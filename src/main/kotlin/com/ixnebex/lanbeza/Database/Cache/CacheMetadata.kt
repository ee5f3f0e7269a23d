/*
 * One row of cache_metadata, keyed by key; lastUpdated defaults to the current epoch milliseconds
 * when the row is constructed.
 */
package com.ixnebex.lanbeza.Database.Cache

import androidx.room.Entity
import androidx.room.PrimaryKey
import kotlin.time.Clock

@Entity(tableName = "cache_metadata")
data class CacheMetadata(
    @PrimaryKey val key: String,
    val value: String,
    val lastUpdated: Long = Clock.System.now().toEpochMilliseconds()
)
