/*
 * Forwards the repository's flow of all profiles and emits each list it produces without changes.
 */
package com.dorrilin.domain.usecase

import com.dorrilin.domain.model.Profile
import com.dorrilin.domain.repository.ProfileRepository
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow

class ObserveProfilesUseCase @Inject constructor(private val repo: ProfileRepository) {
    operator fun invoke(): Flow<List<Profile>> = repo.observeProfiles()
}
