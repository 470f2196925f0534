package com.dorrilin.domain.usecase

import com.dorrilin.domain.repository.PlaybackRepository
import com.dorrilin.domain.repository.ProfileRepository
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map

/**
 * Recently opened movies for the active profile: VOD ids (without prefix) ordered newest opened first.
 *
 * Mirrors [ObserveRecentChannelsUseCase] but keeps only the `vod:`-prefixed entries of the recent list. Everything else is
 * excluded; the `vod:` prefix is stripped so callers get plain VOD ids.
 */
class ObserveRecentVodUseCase @Inject constructor(
    private val playbackRepo: PlaybackRepository,
    private val profileRepo: ProfileRepository,
) {
    operator fun invoke(limit: Int = DEFAULT_LIMIT): Flow<List<String>> =
        profileRepo.activeProfileId.flatMapLatest { profileId ->
            if (profileId == null) {
                // With no active profile, a single empty list is emitted.
                flowOf(emptyList())
            } else {
                // Movies share the channels' recent list, so 30 × 4 = 120 refs are read; the
                // result is shorter than limit when fewer than 30 of them are vod: refs.
                playbackRepo.observeRecentChannels(profileId, limit * FETCH_FACTOR).map { ids ->
                    ids.asSequence()
                        .filter { it.startsWith(VOD_REF_PREFIX) }
                        .map { it.removePrefix(VOD_REF_PREFIX) }
                        .take(limit)
                        .toList()
                }
            }
        }

    private companion object {
        const val DEFAULT_LIMIT = 30

        /** Over-fetch from the recent list to absorb the non-VOD filtering. */
        const val FETCH_FACTOR = 4

        const val VOD_REF_PREFIX = "vod:"
    }
}
