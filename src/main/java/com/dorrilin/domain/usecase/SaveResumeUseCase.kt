package com.dorrilin.domain.usecase

import com.dorrilin.domain.repository.PlaybackRepository
import com.dorrilin.domain.repository.ProfileRepository
import javax.inject.Inject

/**
 * Saves the resume position for the active profile. Does nothing when no profile is active.
 * Negative positions are clamped to zero.
 */
class SaveResumeUseCase @Inject constructor(
    private val playbackRepo: PlaybackRepository,
    private val profileRepo: ProfileRepository,
) {
    suspend operator fun invoke(ref: String, positionMs: Long) {
        // The active profile is looked up on every call, so the position is saved under whichever
        // profile is active right then.
        val profileId = profileRepo.getActiveProfile()?.id ?: return
        playbackRepo.saveProgress(profileId, ref, maxOf(0L, positionMs))
    }
}
