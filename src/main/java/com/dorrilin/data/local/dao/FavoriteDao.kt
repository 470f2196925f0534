/*
 * Keeps each profile's favourite refs and lets callers observe, add, remove or test them.
 */
package com.dorrilin.data.local.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.dorrilin.data.local.entity.FavoriteEntity
import kotlinx.coroutines.flow.Flow

@Dao
interface FavoriteDao {
    /**
     * There is no ORDER BY, so the order of the list is not defined.
     */
    @Query("SELECT ref FROM favorites WHERE profileId = :profileId")
    fun observeRefs(profileId: String): Flow<List<String>>

    /**
     * A favourite that conflicts with an existing row is skipped without an error, so adding the
     * same one twice leaves one row.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    suspend fun add(favorite: FavoriteEntity)

    @Query("DELETE FROM favorites WHERE profileId = :profileId AND ref = :ref")
    suspend fun remove(profileId: String, ref: String)

    @Query("DELETE FROM favorites WHERE profileId = :profileId")
    suspend fun clearFavorites(profileId: String)

    /**
     * COUNT(*) > 0 yields 1 or 0 in SQLite, which Room reads as true or false.
     */
    @Query("SELECT COUNT(*) > 0 FROM favorites WHERE profileId = :profileId AND ref = :ref")
    suspend fun exists(profileId: String, ref: String): Boolean
}
