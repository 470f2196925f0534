/*
 * Forwards the repository's observable active profile as a flow and adds no filtering or mapping
 * of its own.
 */
package com.dorrilin.domain.usecase

import com.dorrilin.domain.model.Profile
import com.dorrilin.domain.repository.ProfileRepository
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow

class ObserveActiveProfileUseCase @Inject constructor(private val repo: ProfileRepository) {
    operator fun invoke(): Flow<Profile?> = repo.observeActiveProfile()
}
