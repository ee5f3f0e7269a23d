/*
 * Stores the list of filtered apps. Upsert inserts or updates by primary key, delete removes one
 * row, and two unfiltered reads return the whole table.
 */
package com.ixnebex.lanbeza.Database

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Query
import androidx.room.Upsert
import com.ixnebex.lanbeza.Network.AppInfo
import kotlinx.coroutines.flow.Flow

// DAO for filtered apps table
@Dao
interface FilteredAppDao {
    // Insert or replace
    @Upsert
    suspend fun upsertApp(appInfo: AppInfo)

    // Delete app
    @Delete
    suspend fun deleteApp(appInfo: AppInfo)

    /**
     * Re-emits whenever AppInfo changes.
     */
    @Query("SELECT * FROM AppInfo")
    fun getAllApp(): Flow<List<AppInfo>>

    @Query("SELECT * FROM AppInfo")
    suspend fun getAllAppsSync(): List<AppInfo>
}
