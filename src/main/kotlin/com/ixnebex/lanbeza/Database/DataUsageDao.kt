package com.ixnebex.lanbeza.Database

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.ixnebex.lanbeza.Network.DataUsage
import kotlinx.coroutines.flow.Flow

// DAO for data usage table
@Dao
interface DataUsageDao {
    // Insert or replace
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsertDataUsage(dataUsage: DataUsage)

    /**
     * Re-emits on every DataUsage table change. LIMIT 1 picks one row if a userId repeats; null
     * while the user has no row.
     */
    @Query("SELECT * FROM DataUsage WHERE userId = :userId LIMIT 1")
    fun getDataUsage(userId: String): Flow<DataUsage?>

    // Delete item
    @Delete
    suspend fun deleteDataUsage(dataUsage: DataUsage)

    // Get data usage once (non-flow)
    @Query("SELECT * FROM DataUsage WHERE userId = :userId LIMIT 1")
    suspend fun getDataUsageOnce(userId: String): DataUsage?

    // Update data used
    @Query("UPDATE DataUsage SET dataUsed = :dataUsed WHERE userId = :userId")
    suspend fun updateDataUsed(dataUsed: Long, userId: String)
}
