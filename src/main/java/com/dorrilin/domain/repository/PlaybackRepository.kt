package com.dorrilin.domain.repository

import kotlinx.coroutines.flow.Flow

/**
 * Every call is keyed by profileId; positions are in milliseconds, as observeResume shows.
 */
interface PlaybackRepository {
    /**
     * Null here is also what GetResumeUseCase returns when no profile is active.
     */
    suspend fun getProgress(profileId: String, ref: String): Long?
    /** Últimos canais assistidos, até [limit]. */
    fun observeRecentChannels(profileId: String, limit: Int): Flow<List<String>>

    /** Grava o último canal sintonizado. */
    suspend fun setLastChannel(profileId: String, streamId: String)

    /** Posições salvas: ref -> positionMs. */
    fun observeResume(profileId: String): Flow<Map<String, Long>>
    fun observeLastChannel(profileId: String): Flow<String?>
    suspend fun saveProgress(profileId: String, ref: String, positionMs: Long)

    /** Refs já assistidas. */
    fun observeWatched(profileId: String): Flow<List<String>>
    /**
     * watchedAt is supplied by the caller, not taken inside the call.
     */
    suspend fun recordWatch(profileId: String, streamId: String, watchedAt: Long)

    /** Marca a ref como assistida. */
    suspend fun markWatched(profileId: String, ref: String)
}
