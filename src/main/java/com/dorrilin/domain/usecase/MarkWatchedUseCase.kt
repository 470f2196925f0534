/*
 * Marks an item as watched for whichever profile is active when the call is made.
 */
package com.dorrilin.domain.usecase

import com.dorrilin.domain.repository.PlaybackRepository
import com.dorrilin.domain.repository.ProfileRepository
import javax.inject.Inject

class MarkWatchedUseCase @Inject constructor(
    private val playbackRepo: PlaybackRepository,
    private val profileRepo: ProfileRepository,
) {
    suspend operator fun invoke(ref: String) {
        // If no profile is active, the call returns early and nothing is written.
        val profileId = profileRepo.getActiveProfile()?.id ?: return
        playbackRepo.markWatched(profileId, ref)
    }
}
