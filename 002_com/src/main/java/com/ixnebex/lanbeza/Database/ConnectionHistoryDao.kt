package com.ixnebex.lanbeza.Database

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Query
import androidx.room.Upsert
import com.ixnebex.lanbeza.Network.UserConnectionHistory
import kotlinx.coroutines.flow.Flow

// DAO for user connection history table
@Dao
interface ConnectionHistoryDao {
    // Insert or replace
    @Upsert
    suspend fun upsertHistory(history: UserConnectionHistory)

    // Delete item
    @Delete
    suspend fun deleteHistory(history: UserConnectionHistory)

    // Get all connection history
    @Query("SELECT * FROM UserConnectionHistory WHERE userId = :userId")
    fun getAllHistory(userId: String): Flow<List<UserConnectionHistory>>

    /**
     * One-shot read of the same rows as getAllHistory for suspend callers that need a list now;
     * empty when the user has none.
     */
    @Query("SELECT * FROM UserConnectionHistory WHERE userId = :userId")
    suspend fun getAllHistorySync(userId: String): List<UserConnectionHistory>

    // Delete all history for a user
    @Query("DELETE FROM UserConnectionHistory WHERE userId = :userId")
    suspend fun deleteAllHistory(userId: String)
}
