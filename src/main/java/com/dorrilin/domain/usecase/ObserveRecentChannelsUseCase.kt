package com.dorrilin.domain.usecase

import com.dorrilin.domain.repository.PlaybackRepository
import com.dorrilin.domain.repository.ProfileRepository
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map

/**
 * Recently opened channels for the active profile: channel ids ordered newest opened first.
 *
 * Series episodes and VOD are recorded with `ep:` / `vod:` refs and excluded here; only channel refs pass through.
 */
class ObserveRecentChannelsUseCase @Inject constructor(
    private val playbackRepo: PlaybackRepository,
    private val profileRepo: ProfileRepository,
) {
    operator fun invoke(limit: Int = DEFAULT_LIMIT): Flow<List<String>> =
        profileRepo.activeProfileId.flatMapLatest { profileId ->
            if (profileId == null) {
                // With no active profile, a single empty list is emitted.
                flowOf(emptyList())
            } else {
                // Requests limit × 4 rows, 80 with the default of 20, so up to 60 VOD or episode
                // refs can be dropped and the list still fills; if more are filtered out, fewer
                // than limit ids are emitted.
                playbackRepo.observeRecentChannels(profileId, limit * FETCH_FACTOR).map { ids ->
                    ids.asSequence()
                        .filterNot { it.startsWith(VOD_REF_PREFIX) || it.startsWith(EP_REF_PREFIX) }
                        .take(limit)
                        .toList()
                }
            }
        }

    private companion object {
        const val DEFAULT_LIMIT = 20

        /** Over-fetch from the table to absorb the VOD/episode filtering. */
        const val FETCH_FACTOR = 4

        const val VOD_REF_PREFIX = "vod:"
        const val EP_REF_PREFIX = "ep:"
    }
}
