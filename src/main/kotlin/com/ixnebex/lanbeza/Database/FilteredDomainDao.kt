package com.ixnebex.lanbeza.Database

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Query
import androidx.room.Upsert
import com.ixnebex.lanbeza.Network.Domain
import kotlinx.coroutines.flow.Flow

// DAO for filtered domains table
@Dao
interface FilteredDomainDao {
    // Insert or replace
    @Upsert
    suspend fun upsertDomain(domain: Domain)

    // Delete domain
    @Delete
    suspend fun deleteDomain(domain: Domain)

    // Get all domains
    @Query("SELECT * FROM Domain")
    fun getAllDomain(): Flow<List<Domain>>

    // Get all domains (non-flow)
    @Query("SELECT * FROM Domain")
    suspend fun getAllDomainsSync(): List<Domain>
}
