/*
 * Stores each profile's endpoints, keyed by profile and URL, and reads them back with the lowest
 * priority number first.
 */
package com.dorrilin.data.local.dao

import androidx.room.Dao
import androidx.room.Query
import androidx.room.Upsert
import com.dorrilin.data.local.entity.ProfileEndpointEntity
import kotlinx.coroutines.flow.Flow

@Dao
interface ProfileEndpointDao {
    @Query("SELECT * FROM profile_endpoints WHERE profileId = :profileId ORDER BY priority")
    fun observeForProfile(profileId: String): Flow<List<ProfileEndpointEntity>>

    /**
     * A one-shot read with the same ordering as observeForProfile, where rows of equal priority
     * come back in no defined order.
     */
    @Query("SELECT * FROM profile_endpoints WHERE profileId = :profileId ORDER BY priority")
    suspend fun getForProfile(profileId: String): List<ProfileEndpointEntity>

    /**
     * An item whose profile and URL already exist replaces that row's label, priority and source,
     * even when its source differs.
     */
    @Upsert
    suspend fun upsertAll(items: List<ProfileEndpointEntity>)

    /**
     * The source argument must be the EndpointSource constant name that EntityMappers writes.
     */
    @Query("DELETE FROM profile_endpoints WHERE profileId = :profileId AND source = :source")
    suspend fun clearForProfileSource(profileId: String, source: String)

    @Query("DELETE FROM profile_endpoints WHERE profileId = :profileId")
    suspend fun clearForProfile(profileId: String)
}
