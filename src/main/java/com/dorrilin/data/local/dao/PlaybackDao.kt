/*
 * Keeps per-profile playback state in four tables: resume positions, the last channel, the watch
 * history and the watched markers. Each table has its own write, its own read and its own
 * per-profile clear.
 */
package com.dorrilin.data.local.dao

import androidx.room.Dao
import androidx.room.Query
import androidx.room.Upsert
import com.dorrilin.data.local.entity.LastChannelEntity
import com.dorrilin.data.local.entity.ResumeEntity
import com.dorrilin.data.local.entity.WatchHistoryEntity
import com.dorrilin.data.local.entity.WatchedEntity
import kotlinx.coroutines.flow.Flow

@Dao
interface PlaybackDao {
    // Reprise
    @Upsert suspend fun upsertResume(resume: ResumeEntity)
    @Query("SELECT * FROM resume_positions WHERE profileId = :profileId")
    fun observeResume(profileId: String): Flow<List<ResumeEntity>>
    /**
     * Returns null when this profile has no stored position for the ref.
     */
    @Query("SELECT positionMs FROM resume_positions WHERE profileId = :profileId AND ref = :ref")
    suspend fun getProgress(profileId: String, ref: String): Long?
    @Query("DELETE FROM resume_positions WHERE profileId = :profileId")
    suspend fun clearResume(profileId: String)

    // Dernière chaîne
    @Upsert suspend fun setLastChannel(entity: LastChannelEntity)
    /**
     * Emits null while the profile has no last-channel row.
     */
    @Query("SELECT ref FROM last_channel WHERE profileId = :profileId")
    fun observeLastChannel(profileId: String): Flow<String?>
    @Query("DELETE FROM last_channel WHERE profileId = :profileId")
    suspend fun clearLastChannel(profileId: String)

    // Historique de lecture
    @Upsert suspend fun upsertWatch(entity: WatchHistoryEntity)
    /**
     * watch_history is keyed by (profileId, streamId), so a repeat watch updates watchedAt instead
     * of adding a row and moves that stream to the front. The (profileId, watchedAt) index serves
     * this ordering.
     */
    @Query("SELECT streamId FROM watch_history WHERE profileId = :profileId ORDER BY watchedAt DESC LIMIT :limit")
    fun observeRecent(profileId: String, limit: Int): Flow<List<String>>
    @Query("DELETE FROM watch_history WHERE profileId = :profileId")
    suspend fun clearWatchHistory(profileId: String)

    // Vu/terminé
    @Upsert suspend fun markWatched(entity: WatchedEntity)
    /**
     * Each ref appears once, because watched is keyed by (profileId, ref) and markWatched upserts.
     */
    @Query("SELECT ref FROM watched WHERE profileId = :profileId")
    fun observeWatched(profileId: String): Flow<List<String>>
    @Query("DELETE FROM watched WHERE profileId = :profileId")
    suspend fun clearWatched(profileId: String)
}
