package com.ixnebex.lanbeza.Database.Cache

import androidx.room.Entity
import androidx.room.PrimaryKey
import kotlinx.datetime.Clock

/**
 * Metadata table for cache information
 */
@Entity(tableName = "app_cache_metadata")
data class AppCacheMetadata(
    @PrimaryKey
    val key: String,
    val value: String,
    val lastUpdated: Long = Clock.System.now().toEpochMilliseconds()
)
