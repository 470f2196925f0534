/*
 * Passes the repository's active profile id flow through unchanged, including any null emissions.
 */
package com.dorrilin.domain.usecase

import com.dorrilin.domain.repository.ProfileRepository
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow

class ObserveActiveProfileIdUseCase @Inject constructor(private val repo: ProfileRepository) {
    operator fun invoke(): Flow<String?> = repo.activeProfileId
}
