package com.dorrilin.domain.usecase

import com.dorrilin.domain.model.Profile
import com.dorrilin.domain.model.XtreamCredentials
import com.dorrilin.domain.repository.ProfileRepository
import javax.inject.Inject

class UpsertProfileUseCase @Inject constructor(
    private val repo: ProfileRepository,
) {
    /**
     * Profile and credentials always go to the repository together; null credentials leave the
     * stored ones in place.
     */
    suspend operator fun invoke(profile: Profile, credentials: XtreamCredentials?) =
        repo.upsert(profile, credentials)
}
