/*
 * Streams the last channel reference of the active profile and follows profile switches.
 */
package com.dorrilin.domain.usecase

import com.dorrilin.domain.repository.PlaybackRepository
import com.dorrilin.domain.repository.ProfileRepository
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf

class ObserveLastChannelUseCase @Inject constructor(
    private val playbackRepo: PlaybackRepository,
    private val profileRepo: ProfileRepository,
) {
    operator fun invoke(): Flow<String?> =
        profileRepo.activeProfileId.flatMapLatest { profileId ->
            if (profileId == null) flowOf(null)
            else playbackRepo.observeLastChannel(profileId)
        }
}
