/*
 * Room data access for UserConnectionHistory rows scoped by userId: upserts and deletes single
 * entries, reads a user's rows as a live Flow or a one-shot list, clears them all, and fetches the
 * five newest.
 */
package com.ixnebex.lanbeza.Database

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Query
import androidx.room.Upsert

import com.ixnebex.lanbeza.Network.UserConnectionHistory

import kotlinx.coroutines.flow.Flow

@Dao
interface ConnectionHistoryDao {

    @Upsert
    suspend fun upsertHistory(history: UserConnectionHistory)

    @Delete
    suspend fun deleteHistory(history: UserConnectionHistory)

    @Query("SELECT * FROM UserConnectionHistory WHERE userId = :userId")
    fun getAllHistory(userId: String): Flow<List<UserConnectionHistory>>

    @Query("SELECT * FROM UserConnectionHistory WHERE userId = :userId")
    suspend fun getAllHistorySync(userId: String): List<UserConnectionHistory>

    @Query("DELETE FROM UserConnectionHistory WHERE userId = :userId")
    suspend fun deleteAllHistory(userId: String)

    /**
     * Sorted newest first by timeConnected; a user with fewer than five rows gets all of them.
     */
    @Query("SELECT * FROM UserConnectionHistory WHERE userId = :userId ORDER BY timeConnected DESC LIMIT 5")
    suspend fun getLatestConnectionHistory(userId: String): List<UserConnectionHistory>
}
