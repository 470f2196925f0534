package com.dorrilin.domain.usecase

import com.dorrilin.domain.repository.EpgRepository
import javax.inject.Inject

class RefreshShortEpgUseCase @Inject constructor(
    private val repo: EpgRepository,
) {
    /**
     * epgChannelId is forwarded as given; errors reach the caller.
     */
    suspend operator fun invoke(streamId: String, epgChannelId: String) {
        repo.refreshShortEpg(streamId, epgChannelId)
    }
}
