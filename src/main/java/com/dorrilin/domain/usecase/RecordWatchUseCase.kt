package com.dorrilin.domain.usecase

import com.dorrilin.domain.repository.PlaybackRepository
import com.dorrilin.domain.repository.ProfileRepository
import javax.inject.Inject

/**
 * Records a watch of a stream, at the current time, in the active profile's history. No-op when no
 * profile is active.
 */
class RecordWatchUseCase @Inject constructor(
    private val playbackRepo: PlaybackRepository,
    private val profileRepo: ProfileRepository,
) {
    suspend operator fun invoke(streamId: String) {
        // The profile is read once per call, so a later profile switch does not redirect this
        // write.
        val profileId = profileRepo.getActiveProfile()?.id ?: return
        // The timestamp is wall-clock epoch milliseconds taken at call time.
        playbackRepo.recordWatch(profileId, streamId, System.currentTimeMillis())
    }
}
