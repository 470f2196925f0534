/*
 * Exposes the resume map of whichever profile is active as one flow, re-subscribing to the
 * playback repository each time the active profile id changes.
 */
package com.dorrilin.domain.usecase

import com.dorrilin.domain.repository.PlaybackRepository
import com.dorrilin.domain.repository.ProfileRepository
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf

/** Resume map for the active profile; empty when no profile is active. */
class ObserveResumeMapUseCase @Inject constructor(
    private val playbackRepo: PlaybackRepository,
    private val profileRepo: ProfileRepository,
) {
    /**
     * flatMapLatest cancels the previous profile's stream on each id change, so a stale profile
     * never emits after a switch.
     */
    operator fun invoke(): Flow<Map<String, Long>> =
        profileRepo.activeProfileId.flatMapLatest { id ->
            if (id == null) flowOf(emptyMap())
            else playbackRepo.observeResume(id)
        }
}
