/*
 * Records the given stream as the active profile's last channel in the playback repository.
 */
package com.dorrilin.domain.usecase

import com.dorrilin.domain.repository.PlaybackRepository
import com.dorrilin.domain.repository.ProfileRepository
import javax.inject.Inject

class SetLastChannelUseCase @Inject constructor(
    private val playbackRepo: PlaybackRepository,
    private val profileRepo: ProfileRepository,
) {
    suspend operator fun invoke(streamId: String) {
        // With no active profile, returns early and records nothing.
        val profileId = profileRepo.getActiveProfile()?.id ?: return
        playbackRepo.setLastChannel(profileId, streamId)
    }
}
