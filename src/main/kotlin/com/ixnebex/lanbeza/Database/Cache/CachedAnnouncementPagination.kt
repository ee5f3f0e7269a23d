package com.ixnebex.lanbeza.Database.Cache

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Page state of the last announcement page fetched. The fixed id keeps a single row, so each save
 * replaces the previous state.
 */
@Entity(tableName = "announcement_pagination")
data class CachedAnnouncementPagination(
    @PrimaryKey
    val id: Int = 0,
    val currentPage: Int,
    val totalPages: Int,
    val isLastPage: Boolean,
    @ColumnInfo(name = "lastUpdated")
    val cacheTimestamp: Long // Timestamp when this page state was cached
)
