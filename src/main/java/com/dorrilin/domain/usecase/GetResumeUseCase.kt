package com.dorrilin.domain.usecase

import com.dorrilin.domain.repository.PlaybackRepository
import com.dorrilin.domain.repository.ProfileRepository
import javax.inject.Inject

/** "continuar de onde parou": lê o progresso salvo de [ref] no perfil ativo. */
class GetResumeUseCase @Inject constructor(
    private val playbackRepo: PlaybackRepository,
    private val profileRepo: ProfileRepository,
) {
    suspend operator fun invoke(ref: String): Long? {
        // No active profile yields null, the same result as having no saved progress.
        val profileId = profileRepo.getActiveProfile()?.id ?: return null
        return playbackRepo.getProgress(profileId, ref)
    }
}
