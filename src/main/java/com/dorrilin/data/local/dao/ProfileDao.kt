/*
 * Reads and writes rows of the profiles table, either observed as a list or fetched by id.
 */
package com.dorrilin.data.local.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Query
import androidx.room.Upsert
import com.dorrilin.data.local.entity.ProfileEntity
import kotlinx.coroutines.flow.Flow

@Dao
interface ProfileDao {
    /**
     * The id is text, so rows sort as strings, with "10" before "9".
     */
    @Query("SELECT * FROM profiles ORDER BY id")
    fun observeProfiles(): Flow<List<ProfileEntity>>

    /**
     * Returns null when no profile has this id.
     */
    @Query("SELECT * FROM profiles WHERE id = :id")
    suspend fun getById(id: String): ProfileEntity?

    @Upsert
    suspend fun upsert(profile: ProfileEntity)

    /**
     * Room matches the row by the entity's primary key alone.
     */
    @Delete
    suspend fun delete(profile: ProfileEntity)

    @Query("DELETE FROM profiles WHERE id = :id")
    suspend fun deleteById(id: String)
}
