/*
 * Stores and streams per-profile playback state: resume positions, watched refs, the last channel
 * and a watch history. Each method makes one PlaybackDao call, keyed by profileId. Writes wrap
 * their arguments in an entity. Reads hand back the DAO's Flow, which is reshaped only for resume
 * positions.
 */
package com.dorrilin.data.repository

import com.dorrilin.data.local.dao.PlaybackDao
import com.dorrilin.data.local.entity.LastChannelEntity
import com.dorrilin.data.local.entity.ResumeEntity
import com.dorrilin.data.local.entity.WatchHistoryEntity
import com.dorrilin.data.local.entity.WatchedEntity
import com.dorrilin.domain.repository.PlaybackRepository

import javax.inject.Inject
import javax.inject.Singleton

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/** [PlaybackRepository] backed by [PlaybackDao]. */
@Singleton
class PlaybackRepositoryImpl @Inject constructor(
    private val playbackDao: PlaybackDao
) : PlaybackRepository {

    override suspend fun saveProgress(profileId: String, ref: String, positionMs: Long) {
        playbackDao.upsertResume(ResumeEntity(profileId, ref, positionMs))
    }

    /**
     * Returns whatever the DAO returns, with no default, so callers must handle a null position
     * themselves.
     */
    override suspend fun getProgress(profileId: String, ref: String): Long? =
        playbackDao.getProgress(profileId, ref)

    /**
     * Each emitted row list becomes a ref-to-position map. If two rows share a ref, the later row
     * overwrites the earlier one, and an empty list gives an empty map.
     */
    override fun observeResume(profileId: String): Flow<Map<String, Long>> =
        playbackDao.observeResume(profileId).map { rows -> rows.associate { it.ref to it.positionMs } }

    override suspend fun markWatched(profileId: String, ref: String) {
        playbackDao.markWatched(WatchedEntity(profileId, ref))
    }

    override fun observeWatched(profileId: String): Flow<List<String>> = playbackDao.observeWatched(profileId)

    override suspend fun setLastChannel(profileId: String, streamId: String) {
        playbackDao.setLastChannel(LastChannelEntity(profileId, streamId))
    }

    override fun observeLastChannel(profileId: String): Flow<String?> = playbackDao.observeLastChannel(profileId)

    /**
     * watchedAt is stored exactly as the caller passes it; this class neither reads the clock nor
     * checks the value.
     */
    override suspend fun recordWatch(profileId: String, streamId: String, watchedAt: Long) {
        playbackDao.upsertWatch(WatchHistoryEntity(profileId, streamId, watchedAt))
    }

    /**
     * limit is passed to the DAO unchanged; this class applies no bounds check.
     */
    override fun observeRecentChannels(profileId: String, limit: Int): Flow<List<String>> =
        playbackDao.observeRecent(profileId, limit)
}
