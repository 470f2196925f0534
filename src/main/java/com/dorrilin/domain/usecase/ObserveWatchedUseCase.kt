/*
 * Follows the active profile id and switches to that profile's watched-stream list from the
 * playback repository, turning each emitted list into a set for membership checks.
 */
package com.dorrilin.domain.usecase

import com.dorrilin.domain.repository.PlaybackRepository
import com.dorrilin.domain.repository.ProfileRepository
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map

/**
 * Set of streamIds the active profile has watched; empty when no profile is active.
 */
class ObserveWatchedUseCase @Inject constructor(
    private val playbackRepo: PlaybackRepository,
    private val profileRepo: ProfileRepository,
) {
    /**
     * flatMapLatest drops the old profile's stream when the id changes, and toSet collapses any
     * repeated ids in a list.
     */
    operator fun invoke(): Flow<Set<String>> =
        profileRepo.activeProfileId.flatMapLatest { id ->
            if (id == null) flowOf(emptySet())
            else playbackRepo.observeWatched(id).map { it.toSet() }
        }
}
